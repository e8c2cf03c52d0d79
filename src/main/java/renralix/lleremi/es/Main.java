package renralix.lleremi.es;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point that also serves as its own event listener and as the executor for the
 * renralix command, both hooked up in onEnable.
 */
public class Main extends JavaPlugin implements Listener{
	
    FileConfiguration config = getConfig();
    File cfile;
    
	public String rutaConfig;

    /**
     * Resource ID passed to every UpdateChecker lookup in this class.
     */
    int SpigotID = 96010;// Spigot ID
    String perm_checkupdate = "renralix.checkupdates";
    String perm_reload = "renralix.reload";
    String perm_use = "renralix.use";
    
    @Override
    public void onEnable() {
    	getLogger().info("The plugin has been successfully activated.");
    	getServer().getPluginManager().registerEvents(this, this);
    	this.getCommand("renralix").setExecutor(this);
    	
    	// The defaults added below live only in memory, because saveDefaultConfig writes the
    	// bundled file. They only supply values for keys that the file on disk lacks.
    	registerConfig();
        config.addDefault("General.requirespermission", false);
        config.addDefault("General.messagepermission", true);
        config.addDefault("General.checkupdates", true);
        config.addDefault("RightClick.right_click_enable", true);
        config.addDefault("LeftClick.left_click_enable", true);
        
        // Versions are compared by exact string equality, so any difference, including an older
        // remote version, is reported as an update.
        if(config.getBoolean("General.checkupdates")) {
            new UpdateChecker(this, SpigotID).getVersion(version -> {
                if (this.getDescription().getVersion().equals(version)) {
                    return;
                } else {
                	getLogger().warning("There is an update available for RenraLix.");
                }
            });    		
    	}
    }
    
    @Override
    public void onDisable() {
    	getLogger().info("The plugin has been successfully desactivated.");
    	
    }
    
    /**
     * Copies the bundled config.yml only when the data folder has none, so an existing file is
     * never overwritten. The path is kept in rutaConfig either way.
     */
    public void registerConfig(){
        File config = new File(this.getDataFolder(), "config.yml");
        rutaConfig = config.getPath();
        if (!config.exists()){
            this.getConfig().options().copyDefaults(true);
            saveDefaultConfig();
        }
    }
    
    // Search for updates when the player start/join in the server.
    @EventHandler
    public void entryPlayer(PlayerJoinEvent e) {
        Player player = e.getPlayer();
    	// getInt returns 0 for a missing key, so a file without VersionConfig falls into the
    	// outdated-config branch below.
    	int configvalue = getConfig().getInt("VersionConfig");
    	
    	String updates = ChatColor.AQUA + "RenraLix: " + ChatColor.YELLOW + "There is an update available for RenraLix.";
    	 	
    	// Ops always pass. Other players need perm_checkupdate, and without it they get neither
    	// the update notice nor the outdated-config warning.
    	if(!player.isOp()) {
    		if(!player.hasPermission(perm_checkupdate)) {
    			return;
    		}
    	}
        
    	// Only 3 counts as current. Both 2 or lower and 4 or higher produce the same update check
    	// followed by the outdated-config warning.
    	if(configvalue == 3) {
    		if(config.getBoolean("General.checkupdates")) {
                new UpdateChecker(this, SpigotID).getVersion(version -> {
                    if (this.getDescription().getVersion().equals(version)) {
                        return;
                    } else {
                    	player.sendMessage(updates);
                    }
                });    	
        	}
    	} else {
    		if(configvalue <= 2) {
    			if(config.getBoolean("General.checkupdates")) {
                    new UpdateChecker(this, SpigotID).getVersion(version -> {
                        if (this.getDescription().getVersion().equals(version)) {
                            return;
                        } else {
                        	player.sendMessage(updates);
                        }
                    });    	
            	}
    			
    			player.sendMessage(" ");
    			player.sendMessage(ChatColor.AQUA + "RenraLix: " + ChatColor.YELLOW + "The plugin has been found to have a very old \"config.yml\" file. This can cause errors when running the plugin. Please delete the \"config.yml\" file and restart the server.");
    			player.sendMessage(" ");
    		} else {
    			if(config.getBoolean("General.checkupdates")) {
                    new UpdateChecker(this, SpigotID).getVersion(version -> {
                        if (this.getDescription().getVersion().equals(version)) {
                            return;
                        } else {
                        	player.sendMessage(updates);
                        }
                    });    	
            	}
    			
    			player.sendMessage(" ");
    			player.sendMessage(ChatColor.AQUA + "RenraLix: " + ChatColor.YELLOW + "The plugin has been found to have a very old \"config.yml\" file. This can cause errors when running the plugin. Please delete the \"config.yml\" file and restart the server.");
    			player.sendMessage(" ");
    			
    		}
    	}
    }
    
    @EventHandler
    public void bellRinging (PlayerInteractEvent e) {
        Player p = e.getPlayer();
        
        // This holds a config key, not the text. The message is read when it is sent, while
        // General.messagepermission only decides whether to send it.
        String nopermission = "General.messagenopermission";

     // Left Click //
        String left_click_sound =  getConfig().getString("LeftClick.left_click_sound");
        // The pitch is stored as text and parsed with Float.valueOf at play time, so "1.5" becomes
        // 1.5F and non-numeric text throws NumberFormatException. Sound names must match a Sound
        // constant exactly, or Sound.valueOf throws IllegalArgumentException.
        String left_click_pitch = getConfig().getString("LeftClick.left_click_pitch");
        // These hold keys rather than messages. An empty string at a key turns off that channel,
        // whether title, chat or action bar.
        String left_click_title_msg = "LeftClick.left_click_use_title_message";
        String left_click_chat_msg = "LeftClick.left_click_use_chat_message";
        String left_click_actionbar_msg = "LeftClick.left_click_use_actionbar_message";
     // Right Click //
        String right_click_sound =  getConfig().getString("RightClick.right_click_sound");
        String right_click_pitch = getConfig().getString("RightClick.right_click_pitch");
        String right_click_title_msg = "RightClick.right_click_use_title_message";
        String right_click_chat_msg = "RightClick.right_click_use_chat_message";
        String right_click_actionbar_msg = "RightClick.right_click_use_actionbar_message";
        
        // When requirespermission is false, perm_use is never checked and no denial message is
        // ever sent.
        if(config.getBoolean("General.requirespermission")) { // The permission is required
        	
            // Only clicks in the air count. Clicks on a block arrive as the *_BLOCK actions and
            // are ignored.
            if (p.getItemInHand().getType() == Material.BELL) { // Item = bell
                if (e.getAction() == Action.LEFT_CLICK_AIR) { // Left Click
                	
                	// Each event carries exactly one action, so returning here skips nothing else.
                	if(p.getGameMode() == GameMode.SPECTATOR) { // In spectator, don't execute the left click event.
                		return;
                	}
                	
                	if(config.getBoolean("LeftClick.left_click_enable")) { // If left click is true about
                		if (p.hasPermission(perm_use)) { // if player have permisson node
                    		// Every online player hears the sound at the ringer's location with a
                    		// fixed volume of 0.2F. Title, chat and action bar go only to the
                    		// ringer.
                    		for (Player players : getServer().getOnlinePlayers()){
                    			players.playSound(p.getLocation(), Sound.valueOf(left_click_sound), 0.2F, Float.valueOf(left_click_pitch));
                    		}
                    		if(!config.getString(left_click_title_msg).isEmpty()) {
                    			// Timings are in ticks: 10 to fade in, 30 to stay and 10 to fade
                    			// out, which is 50 ticks or 2.5 seconds at 20 ticks per second.
                    			p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString(left_click_title_msg)), "", 10, 30, 10); 
                    		}
            				if(!config.getString(left_click_chat_msg).isEmpty()) {
            					p.sendMessage(ChatColor.translateAlternateColorCodes('&',  getConfig().getString(left_click_chat_msg)));
            				}
                        	if(!config.getString(left_click_actionbar_msg).isEmpty()) {
                        		p.spigot().sendMessage(ChatMessageType.ACTION_BAR,new TextComponent(ChatColor.translateAlternateColorCodes('&',  getConfig().getString(left_click_actionbar_msg))));
                        	}
                		}else { // If player don't have permission node
                			if(config.getBoolean("General.messagepermission")) { // If message by no permission is true in the config.
                				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(nopermission)));
                			}
                        	
                		}
                	}
                }
                
                if (e.getAction() == Action.RIGHT_CLICK_AIR && e.getHand() == EquipmentSlot.HAND) { // Right Click, main hand only
                	
                	if(p.getGameMode() == GameMode.SPECTATOR) { // In spectator, don't execute the right click event.
                		return;
                	}
                	
                	if(config.getBoolean("RightClick.right_click_enable")) { // If right click is true about
                		if (p.hasPermission(perm_use)) { // if player have permisson node
                    		for (Player players : getServer().getOnlinePlayers()){
                    			players.playSound(p.getLocation(), Sound.valueOf(right_click_sound), 0.2F, Float.valueOf(right_click_pitch));
                    		}
                    		if(!config.getString(right_click_title_msg).isEmpty()) {
                    			p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString(right_click_title_msg)), "", 10, 30, 10); 
                    		}
            				if(!config.getString(right_click_chat_msg).isEmpty()) {
            					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(right_click_chat_msg)));
            				}
                        	if(!config.getString(right_click_actionbar_msg).isEmpty()) {
                        		p.spigot().sendMessage(ChatMessageType.ACTION_BAR,new TextComponent(ChatColor.translateAlternateColorCodes('&',  getConfig().getString(right_click_actionbar_msg))));
                        	}
                		}else { // If player don't have permission node
                			if(config.getBoolean("General.messagepermission")) {
                				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(nopermission)));
                			}
                			
                		}
                	}
                }
            }
            
        }else { // Don't need permisson
        	
        	// Same flow as the permission branch, minus the perm_use check and the denial message.
        	if (p.getItemInHand().getType() == Material.BELL && e.getAction() == Action.LEFT_CLICK_AIR) { // don't need permisson, Left click
        		
        		if(p.getGameMode() == GameMode.SPECTATOR) { // In spectator, don't execute the left click event.
            		return;
            	}
        		
            	if(config.getBoolean("LeftClick.left_click_enable")) { // if left click is true
            		for (Player players : getServer().getOnlinePlayers()){
            			players.playSound(p.getLocation(), Sound.valueOf(left_click_sound), 0.2F, Float.valueOf(left_click_pitch));
            		}
            		if(!config.getString(left_click_title_msg).isEmpty()) {
            			p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString(left_click_title_msg)), "", 10, 30, 10); 
            		}
    				if(!config.getString(left_click_chat_msg).isEmpty()) {
    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(left_click_chat_msg)));
    				}
                	if(!config.getString(left_click_actionbar_msg).isEmpty()) {
                		p.spigot().sendMessage(ChatMessageType.ACTION_BAR,new TextComponent(ChatColor.translateAlternateColorCodes('&',  getConfig().getString(left_click_actionbar_msg))));
                	}
            	}
            }
        	
        	if (p.getItemInHand().getType() == Material.BELL && e.getAction() == Action.RIGHT_CLICK_AIR && e.getHand() == EquipmentSlot.HAND) { // don't need permisson, Right click, main hand only
        		
        		if(p.getGameMode() == GameMode.SPECTATOR) { // In spectator, don't execute the right click event.
            		return;
            	}
        		
            	if(config.getBoolean("RightClick.right_click_enable")) { // if right click is true
            		for (Player players : getServer().getOnlinePlayers()){
            			players.playSound(p.getLocation(), Sound.valueOf(right_click_sound), 0.2F, Float.valueOf(right_click_pitch));
            		}
            		if(!config.getString(right_click_title_msg).isEmpty()) {
            			p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString(right_click_title_msg)), "", 10, 30, 10); 
            		}
    				if(!config.getString(right_click_chat_msg).isEmpty()) {
    					p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(right_click_chat_msg)));
    				}
                	if(!config.getString(right_click_actionbar_msg).isEmpty()) {
                		p.spigot().sendMessage(ChatMessageType.ACTION_BAR,new TextComponent(ChatColor.translateAlternateColorCodes('&',  getConfig().getString(right_click_actionbar_msg))));
                	}
            	}
            }
        	
        }
    }
    
    // Commands
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	
    	String nopermission = "General.messagenopermission";
    	String reloadmessage = "General.reloadmessage";
    	
    	// renralix Command
    	if(cmd.getName().equalsIgnoreCase("renralix")) { 

    		// A) renralix
    		if(args.length == 0) { 
    			sender.sendMessage(ChatColor.AQUA + " ");
            	sender.sendMessage(ChatColor.AQUA + "RenraLix " + ChatColor.DARK_AQUA + "(Ver: " + this.getDescription().getVersion() + ") " + ChatColor.GRAY + "-" + ChatColor.GREEN + " Creatd by Sam Rivera");
            	sender.sendMessage(ChatColor.AQUA + " ");
            	
    		// B) renralix reload
    		} else if(args[0].equalsIgnoreCase("reload")) { 
            	// The console is let through without the permission node.
            	if (sender instanceof ConsoleCommandSender || sender.hasPermission(perm_reload)) { // Si sender es Console, no se colocan permisos para que se pueda ejecutar en el la consola. Si sender es Console con permisos tambien.
            		// This re-reads config.yml from disk before sending the reload message, so the
            		// message text comes from the new file, and config, where the switches are read,
            		// takes the new configuration too.
            		reloadConfig();
            		config = getConfig();
            		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(reloadmessage)));
            		
            	} else {
        			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(nopermission)));
        			
        		}
        		
        	
    		// C) renralix checkupdates
            } else if(args[0].equalsIgnoreCase("checkupdates") || args[0].equalsIgnoreCase("checkupdate")) {
            	if (sender instanceof ConsoleCommandSender || sender.hasPermission(perm_checkupdate)) { // Si sender es Console, no se colocan permisos para que se pueda ejecutar en el la consola. Si sender es Console con permisos tambien.
            		
                	// The result goes to the sender from inside the callback, not when the command
                	// returns.
                	new UpdateChecker(this, SpigotID).getVersion(version -> {
                        if (this.getDescription().getVersion().equals(version)) {
                        	sender.sendMessage(ChatColor.AQUA + "RenraLix: " + ChatColor.YELLOW + "No updates found.");
                        } else {
                        	sender.sendMessage(ChatColor.AQUA + "RenraLix: " + ChatColor.YELLOW + "There is an update available for RenraLix.");
                        }
                    });
                	
            	} else {
            		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(nopermission)));
            		
            	}
            	
            	
    		// D) renralix version
            } else if(args[0].equalsIgnoreCase("version") || args[0].equalsIgnoreCase("ver")) { 
            	// "ver" is accepted as an alias for "version".
            	sender.sendMessage(ChatColor.AQUA + "RenraLix " + ChatColor.YELLOW + "version " + this.getDescription().getVersion());
            	
            	
    		// E) Invalid arguments
    		} else { 
        		// Any first argument that is not one of the names above lands here.
        		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("General.invalidarguments")));
        		
        	}
    	}
    	// Returning true in every case keeps Bukkit from printing the command's usage text.
    	return true;
    }
    
    /**
     * Subcommands are suggested only for the first argument, and later positions get an empty
     * list, so no suggestions appear. The list is not filtered by what has been typed. Returning
     * null for other commands leaves Bukkit to use its default completion.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
    	if (command.getName().equalsIgnoreCase("renralix")) {
            List<String> l = new ArrayList<String>();
            if(args.length == 1) {
                l.add("reload");
                l.add("checkupdates");
                l.add("version");
            }
            return l;
        }
        return null;
    }
}
