package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

// Stand-in for Bukkit's PlayerInteractEvent, fired when a player clicks.
public record PlayerInteractEvent(Player player, Action action) {
	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}
}
