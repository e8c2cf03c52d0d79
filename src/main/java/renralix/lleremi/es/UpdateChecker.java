package renralix.lleremi.es;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the Spigot resource site for the latest version of a resource. The site's address can be
 * set with the system property renralix.updateurl.
 */
public class UpdateChecker {
	
	private JavaPlugin plugin;
	private int resourceId;
	
	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}
	
	// The lookup runs off the server thread, and the consumer gets the version text there. On an
	// error it is not called, and one line is logged.
	public void getVersion(Consumer<String> consumer) {
		plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
			String site = System.getProperty("renralix.updateurl", "https://api.spigotmc.org");
			try (InputStream in = new URL(site + "/legacy/update.php?resource=" + resourceId).openStream()) {
				consumer.accept(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
			} catch (IOException e) {
				plugin.getLogger().info("Unable to check for updates: " + e);
			}
		});
	}
}
