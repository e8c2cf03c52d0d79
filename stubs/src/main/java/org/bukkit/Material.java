package org.bukkit;

// Stand-in for Bukkit's Material: the few items this server knows.
public enum Material {
	AIR, STONE, BELL
}
