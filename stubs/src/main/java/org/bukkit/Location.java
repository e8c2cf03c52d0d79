package org.bukkit;

// Stand-in for Bukkit's Location: a spot in the one world of this server.
public record Location(double x, double y, double z) {
}
