package org.bukkit.event.player;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's PlayerJoinEvent, fired when a player joins.
public record PlayerJoinEvent(Player player) {
	public Player getPlayer() {
		return player;
	}
}
