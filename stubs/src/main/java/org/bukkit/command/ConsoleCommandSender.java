package org.bukkit.command;

import java.util.List;

// Stand-in for Bukkit's ConsoleCommandSender: the server's console, which holds every permission.
public class ConsoleCommandSender extends CommandSender {
	public ConsoleCommandSender() {
		super("CONSOLE", true, List.of());
	}
}
