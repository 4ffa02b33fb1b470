/*
 * Bukkit plugin that lets players hand experience levels to each other, taking an optional
 * percentage tax, and warns operators on join when config.yml carries an old or unreadable
 * VersionConfig. onEnable registers this class as its own join listener and prepares config.yml;
 * every later read goes through getConfig(), so /tradexp reload changes limits and messages
 * without a restart. /payxp moves levels from sender to target; /tradexp shows an info line or
 * reloads.
 */
package selvitro.lleremi.es;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Captured once at construction, for the default that onEnable adds. Every read goes through
	 * getConfig(), so a reload is seen.
	 */
	FileConfiguration config = this.getConfig();
	File cfile;
	/**
	 * Path of config.yml under the data folder, set by registerConfig during onEnable and null
	 * before that.
	 */
	public String rutaConfig;


	@Override
	public void onEnable() {
		this.getLogger().info("The plugin has been successfully activated.");
		getServer().getPluginManager().registerEvents(this, this);
		// Added to the config object taken at construction, before registerConfig, so the key has
		// a false default in memory.
		this.config.addDefault("Config.consoleprinttransfer", false);
        this.registerConfig();

	}

	@Override
	public void onDisable() {
		this.getLogger().info("The plugin has been successfully desactivated.");
	}

	public void registerConfig() {
        File configFile = new File(this.getDataFolder(), "config.yml");
        rutaConfig = configFile.getPath();
        // Only a missing file is written; an existing config.yml is left exactly as the server
        // owner edited it.
        if (!configFile.exists()) {
            this.getConfig().options().copyDefaults(true);
            saveDefaultConfig();
        }
        }

	@EventHandler
	public void entryPlayer(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		// A key that is absent and has no default reads as 0, which falls through to the final
		// else branch.
		int configvalue = getConfig().getInt("VersionConfig");
		if (player.isOp()) {
			{
				// 4 is the current version and gets no message; 3, 2 and 1 get the same old-file
				// warning, and any other value, including anything above 4, gets the failed-check
				// warning.
				if (configvalue == 4) 
				{
					return;
				}
				
				if (configvalue == 3) 
				{
					player.sendMessage(" ");
					player.sendMessage(ChatColor.AQUA + "SelviTro: " + ChatColor.YELLOW + "The plugin has been found to have a very old \"config.yml\" file. This can cause errors when running the plugin. Please delete the \"config.yml\" file and restart the server.");
					player.sendMessage(" ");
				}
				
				
				else if (configvalue == 2)
				{
				{
					player.sendMessage(" ");
					player.sendMessage(ChatColor.AQUA + "SelviTro: " + ChatColor.YELLOW + "The plugin has been found to have a very old \"config.yml\" file. This can cause errors when running the plugin. Please delete the \"config.yml\" file and restart the server.");
					player.sendMessage(" ");
					}
				}
				else if (configvalue == 1)
				{
				{
					player.sendMessage(" ");
					player.sendMessage(ChatColor.AQUA + "SelviTro: " + ChatColor.YELLOW + "The plugin has been found to have a very old \"config.yml\" file. This can cause errors when running the plugin. Please delete the \"config.yml\" file and restart the server.");
					player.sendMessage(" ");
				}
				}
				else 
				{
					player.sendMessage(" ");
					player.sendMessage(ChatColor.AQUA + "SelviTro: " + ChatColor.RED + "Failed to check the version of the \"config.yml\" file. It is advisable to delete the file and restart the server so that it is created again.");
					player.sendMessage(" ");
				}
			}
		}
	}

	/**
	 * Returns true only when s parses as an int, so null, empty text, decimals and values outside
	 * the int range all give false.
	 */
	public static boolean isInt(String s) {
	    try {
	        Integer.parseInt(s);
	    } catch( NumberFormatException nfe ) {
	        return false;
	    }
	    return true;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String helpcommand = "Messages.helpcommand";
		String nopermission = "Messages.nopermission";
		String offlineplayer = "Messages.offlineplayer";
		String receivedexperience = "Messages.receivedexperience";
		String sendexperience = "Messages.sendexperience";
		String sendexperiencebypass = "Messages.sendexperiencebypass";
		String reloadmessage = "Messages.reloadmessage";
		String noexperience = "Messages.noexperience";
		String sameplayer = "Messages.sameplayer";
		String minimumamount = "Messages.minimumamount";

		// Read on every command so values changed by a reload take effect at once; taxe is a
		// whole-number percentage.
		int taxe = getConfig().getInt("Config.taxe");
		int minimum = getConfig().getInt("Config.minimumtotransfer");
		
			if (cmd.getName().equalsIgnoreCase("payxp")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED + "Only players can send levels.");
					return true;
				}
				Player player = (Player) sender;
				int level = player.getLevel();
				if (player.hasPermission("selvitro.tradexp")) {
				// Accepts exactly two arguments: target name, then amount.
				if (args.length >= 2 && args.length < 3) {
					// Returns null when no matching online player is found, which is answered with
					// the offlineplayer message below.
					Player target = Bukkit.getPlayer(args[0]);
					
					if (target != null) 
					{
						// Sending to oneself only produces the sameplayer message; no levels move.
						if (target == player) 
						{
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(sameplayer)));
						}
						
						else 
						{
						// isInt runs first, so parseInt is only reached with parsable text; zero
						// passes here and is left to the minimum check.
						if (isInt(args[1]) && Integer.parseInt(args[1]) >= 0) {
						int amount = Integer.parseInt(args[1]);
						// Integer division truncates the tax: amount 15 at taxe 10 gives 150/100 =
						// 1, so total is 16.
						int tax = amount*taxe/100;
						int total = tax + amount;
						
						final String logCMDtransfer = "The player " + player + " has sent " + amount + " levels to " + target + ".";
						// Holders of selvitro.taxe.bypass and operators take the branch at 170,
						// paying only the amount.
						if (!player.hasPermission("selvitro.taxe.bypass") && !player.isOp()) {
							// Same as level >= total, so the sender may end at level 0.
							if (level > total - 1) 
							{
								// Same as amount >= minimum; with minimum 5, amount 4 is refused.
								if (amount > minimum - 1) {
									if (getConfig().getBoolean("Config.consoleprinttransfer")) {
									getLogger().info(logCMDtransfer);
									}
								// The target gains amount while the sender loses total, so the tax
								// leaves the game instead of going to anyone.
								target.setLevel(target.getLevel() + amount);
								// %xp% is filled from the raw argument, so the text appears as the
								// sender typed it, e.g. "+5" or "05".
								target.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(receivedexperience)).replace("%minimum%", minimum + "").replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
									player.setLevel(player.getLevel() - total);
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(sendexperience)).replace("%minimum%", minimum + "").replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
								} else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(minimumamount)).replace("%minimum%", minimum + "").replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
								}
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(noexperience)).replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
							}
						} 
						
						else 
						{
							// This branch checks the minimum before the balance, the reverse of
							// the taxed branch, so a sender failing both sees minimumamount here
							// but noexperience there.
							if (amount > minimum - 1) 
							{
								// Same as level >= amount; no tax is added in this branch.
								if (level > amount - 1) {
									if (getConfig().getBoolean("Config.consoleprinttransfer")) {
										getLogger().info(logCMDtransfer);
									}
									target.setLevel(target.getLevel() + amount);
									target.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(receivedexperience)).replace("%minimum%", minimum + "").replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
									player.setLevel(player.getLevel() - amount);
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(sendexperiencebypass)).replace("%minimum%", minimum + "").replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
								} else {
									// Unlike the taxed branch, this noexperience message is sent
									// without placeholder substitution.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(noexperience)));
								}
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(minimumamount)).replace("%minimum%", minimum + "").replace("%receiver%", target.getDisplayName()).replace("%sender%", player.getDisplayName()).replace("%xp%", args[1]).replace("%taxe%", taxe + "%"));
								
							}
						}
						} 
						
						else 
						{
						// Reached when the amount is not an int or is negative.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(helpcommand)));
						}
						}
					} 
					
					else if (target == null) 
					{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(offlineplayer)));
					}
					// Returning true stops Bukkit from also printing the command's usage text.
					return true;
				}
				else
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(helpcommand)));
				}
				else
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(nopermission)));
				}
				
				// Matched independently of payxp; for a payxp command this test fails and the
				// method ends at 227.
				if (cmd.getName().equalsIgnoreCase("tradexp")) {
		// With no arguments only the plugin name line is sent.
		if (args.length == 0) {
			sender.sendMessage(ChatColor.AQUA + "SelviTro - Created by Quillmore");
		}else if (args[0].equalsIgnoreCase("reload")) {
			// The console may always reload; players need selvitro.reload.
			if (sender instanceof ConsoleCommandSender || sender.hasPermission("selvitro.reload")) {
				reloadConfig();
				// The message is read after reloadConfig, so it comes from the freshly loaded
				// file.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(reloadmessage)));
			}else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(nopermission)));
			}
		}else {
			// Any argument other than reload gets the short help.
			sender.sendMessage(ChatColor.AQUA + "SelviTro - Created by Quillmore");
			sender.sendMessage(ChatColor.GREEN + " /tradexp reload - Reload the plugin.");
			sender.sendMessage(ChatColor.AQUA + " ");
		}

	}
		return true;
	}
}
