package org.bukkit.inventory;

import org.bukkit.Material;

// Stand-in for Bukkit's ItemStack: an item of one material.
public record ItemStack(Material type) {
	public Material getType() {
		return type;
	}
}
