package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

// Stand-in for Bukkit's PlayerInteractEvent, fired when a player clicks with one hand.
public record PlayerInteractEvent(Player player, Action action, EquipmentSlot hand) {
	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}

	public EquipmentSlot getHand() {
		return hand;
	}
}
