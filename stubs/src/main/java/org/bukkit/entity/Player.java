/*
 * Unlike Bukkit, which shows titles, action bars and sounds to the player, this stub only records
 * each in received, and a player never leaves the spot given at join.
 */
package org.bukkit.entity;

import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

// Stand-in for Bukkit's Player: a name at a fixed spot, holding an item, in a game mode. Titles,
// action bars and sounds are received as chat is.
public class Player extends CommandSender {
	private final Location location;
	private ItemStack itemInHand = new ItemStack(Material.AIR);
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, boolean op, List<String> permissions, Location location) {
		super(name, op, permissions);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("sound", sound + " at " + location + " volume " + volume + " pitch " + pitch);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		receive("title", title + " | " + subtitle + " | " + fadeIn + "/" + stay + "/" + fadeOut);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			receive(type.name().toLowerCase(), BaseComponent.toLegacyText(components));
		}
	}
}
