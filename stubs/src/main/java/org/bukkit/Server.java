package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Bukkit/Spigot server: it loads one plug-in, enables it, and takes console lines
 * that stand for its console's commands and for players, until "stop" or the end of input.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final JavaPlugin plugin;

	public Server(File pluginsFolder, File pluginJar) throws Exception {
		plugin = JavaPlugin.load(this, pluginJar, pluginsFolder);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop")) {
			try {
				server.run(line);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		server.stop();
	}

	/**
	 * Runs one console line: a command of the console, or "join NAME [op] [PERMISSION...]",
	 * "hold NAME MATERIAL", "mode NAME GAMEMODE", "click NAME ACTION", "as NAME COMMAND LINE" or
	 * "tab NAME COMMAND LINE".
	 */
	public void run(String line) throws Exception {
		String[] words = line.split(" ", 3);
		if (words[0].equals("join")) {
			String[] all = line.split(" ");
			List<String> grants = Arrays.asList(all).subList(2, all.length);
			Player player = new Player(words[1], grants.contains("op"), grants, new Location(players.size(), 64, 0));
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (!List.of("hold", "mode", "click", "as", "tab").contains(words[0])) {
			dispatch(console, line, false);
		} else if (!players.containsKey(words[1])) {
			console.sendMessage("No player is named " + words[1] + ".");
		} else {
			Player player = players.get(words[1]);
			String rest = words.length > 2 ? words[2] : "";
			switch (words[0]) {
			case "hold" -> player.setItemInHand(new ItemStack(Material.valueOf(rest)));
			case "mode" -> player.setGameMode(GameMode.valueOf(rest));
			case "click" -> {
				// As on a real server, a right click in the air that the main hand's item has no use
				// for comes again from the off hand.
				pluginManager.callEvent(new PlayerInteractEvent(player, Action.valueOf(rest), EquipmentSlot.HAND));
				if (rest.equals("RIGHT_CLICK_AIR")) {
					pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND));
				}
			}
			default -> dispatch(player, rest, words[0].equals("tab"));
			}
		}
	}

	// Runs a command line as the sender, or sends the sender the line's tab completions.
	private void dispatch(CommandSender sender, String line, boolean tab) {
		String[] words = line.split(" ", -1);
		Command command = plugin.getCommand(words[0]);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else if (tab) {
			sender.receive("tab", String.valueOf(command.tabComplete(sender, words[0], args)));
		} else {
			command.execute(sender, words[0], args);
		}
	}

	// Lets the plug-in's asynchronous tasks finish, then disables it.
	public void stop() throws InterruptedException {
		scheduler.finish();
		plugin.onDisable();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
