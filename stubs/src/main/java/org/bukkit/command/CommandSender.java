package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for Bukkit's CommandSender: all it is sent is printed with its name and channel, and
// kept in received as "channel: text".
public class CommandSender {
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final String name;
	private final boolean op;
	private final List<String> permissions;

	public CommandSender(String name, boolean op, List<String> permissions) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	public boolean isOp() {
		return op;
	}

	// Ops hold every permission.
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		receive("chat", message);
	}

	public void receive(String channel, String text) {
		System.out.println("[" + name + "] " + channel + ": " + text);
		received.add(channel + ": " + text);
	}
}
