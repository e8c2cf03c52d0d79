package org.bukkit;

// Stand-in for Bukkit's Sound: the bell sounds.
public enum Sound {
	BLOCK_BELL_USE, BLOCK_BELL_RESONATE
}
