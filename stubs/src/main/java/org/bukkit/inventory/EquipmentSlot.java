package org.bukkit.inventory;

// Stand-in for Bukkit's EquipmentSlot: here only the hand that a click comes from.
public enum EquipmentSlot {
	HAND, OFF_HAND
}
