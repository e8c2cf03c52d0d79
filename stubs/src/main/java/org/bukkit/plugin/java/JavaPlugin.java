package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

// Stand-in for Bukkit's JavaPlugin: the class a plug-in's main class extends. load() makes it
// from a jar (or a folder of classes) with plugin.yml and config.yml in it.
public class JavaPlugin {
	// Set by load() for the constructor, since a subclass's field initializers already read them.
	private static Server loadingServer;
	private static URLClassLoader loadingJar;
	private static PluginDescriptionFile loadingDescription;
	private static File loadingPluginsFolder;

	private final Server server = loadingServer;
	private final URLClassLoader jar = loadingJar;
	private final PluginDescriptionFile description = loadingDescription;
	private final File dataFolder = new File(loadingPluginsFolder, description.getName());
	private final Map<String, Command> commands = new HashMap<>();
	private FileConfiguration config;

	protected JavaPlugin() {
		description.getCommands().forEach((name, command) -> commands.put(name, new Command(name, (String) command.get("usage"), this)));
	}

	public static JavaPlugin load(Server server, File file, File pluginsFolder) throws Exception {
		loadingServer = server;
		loadingJar = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		loadingDescription = new PluginDescriptionFile(loadingJar.findResource("plugin.yml").openStream());
		loadingPluginsFolder = pluginsFolder;
		return (JavaPlugin) loadingJar.loadClass(loadingDescription.getMain()).getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	// Each reload makes a new configuration object from the file, with the jar's config.yml as
	// its defaults.
	public void reloadConfig() {
		try {
			config = new FileConfiguration(new File(dataFolder, "config.yml"), jar.findResource("config.yml").openStream());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Writes the jar's config.yml only where no file is.
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			try (InputStream in = jar.findResource("config.yml").openStream()) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
