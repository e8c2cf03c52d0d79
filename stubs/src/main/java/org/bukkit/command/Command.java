package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for Bukkit's PluginCommand: a command that plugin.yml declares, run by its executor,
// which is the plug-in until setExecutor names another.
public class Command {
	private final String name;
	private final String usage;
	private JavaPlugin executor;

	public Command(String name, String usage, JavaPlugin plugin) {
		this.name = name;
		this.usage = usage == null ? "/<command>" : usage;
		this.executor = plugin;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(JavaPlugin executor) {
		this.executor = executor;
	}

	// A false answer from the executor sends the usage text, as Bukkit does.
	public void execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return executor.onTabComplete(sender, this, alias, args);
	}
}
