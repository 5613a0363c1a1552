/*
 * A Bukkit plugin that watches how many players are online and, each time a join brings the count
 * up to the configured goal, broadcasts a configurable message and raises the goal by the
 * configured interval. The join handler and the command handler share one state: the plugin's
 * config, which holds goal, interval, broadcast and silence-broadcasts. The join handler reads all
 * four and writes back goal. The commands read, change and reload those same keys, so a change
 * made in game takes effect on the next join. Startup writes the default config and then a fresh
 * changelog text file into the plugin's data folder.
 */
package me.pelrerio.countrecords;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class countrecords extends JavaPlugin implements Listener {
	
	/**
	 * Runs once when the server enables the plugin. The config must be in place before any join
	 * event reads goal or interval, so the default config is saved before the listener is
	 * registered.
	 */
	public void onEnable() {
		//Enable Config
		saveDefaultConfig();
		//Log Info
		PluginDescriptionFile pdfFile = this.getDescription();
		getLogger().info(pdfFile.getName() + " v" + pdfFile.getVersion()
				+ " by ExampleDev has been enabled!");
		//Register Events
		getServer().getPluginManager().registerEvents(this, this);
		//Create ChangeLog.txt
		try {
			// The changelog sits in the plugin's data folder, next to the config file.
			File changeLog = new File(getDataFolder(), "ChangeLog.txt");
			if (!changeLog.exists()) { changeLog.createNewFile(); }
			// FileWriter opened without the append flag truncates the file, so every enable
			// rewrites the whole changelog instead of adding to it.
			FileWriter fw = new FileWriter(changeLog.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("CountRecords ChangeLog");
			bw.newLine();
			bw.newLine();
			bw.write("v1.0");
			bw.newLine();
			bw.write("- Created Plugin");
			bw.newLine();
			bw.newLine();
			bw.write("v1.1");
			bw.newLine();
			bw.write("- Added ChangeLog");
			bw.newLine();
			bw.write("- Made config customizable in-game");
			bw.newLine();
			bw.write("- Made help file ('/countrecords' or '/countrecords help')");
			bw.newLine();
			bw.newLine();
			// Closing the BufferedWriter flushes its buffer and closes the underlying FileWriter
			// as well.
			bw.close();
		} catch (IOException e) { }
	}
	
	public void onDisable() {
		//Log Info
		PluginDescriptionFile pdfFile = this.getDescription();
		getLogger().info(pdfFile.getName() + " v" + pdfFile.getVersion()
				+ " by ExampleDev has been disabled!");
	}
	
	//Join Event
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		//Create 'online' variable
		int online = Bukkit.getOnlinePlayers().length;
		//Create 'goal' variable
		int goal = getConfig().getInt("goal");
		//If at goal
		if (online >= goal) {
			//Create 'onlineString' string
			String onlineString = "" + online;
			//Create 'broadcast' string
			String broadcast = ChatColor.translateAlternateColorCodes('&', getConfig().getString("broadcast"));
			//Create 'message' string by replacing '%p' with 'onlineString'
			String message = broadcast.replaceAll("%p", onlineString);
			//Send broadcast if not silenced
			if (!getConfig().getBoolean("silence-broadcasts")) {
				// The message goes to every online player, and %p has already been replaced with
				// the current count.
				Bukkit.broadcastMessage(message);
			}
			//Set new goal value in config
			int interval = getConfig().getInt("interval");
			// The next goal counts up from the current count, not from the old goal. For example,
			// with goal 20 and interval 5, the join that brings 20 players online broadcasts and
			// sets goal to 25. If the goal was already passed, say 22 players are online against a
			// goal of 20, the new goal is 27.
			int newgoal = (online + interval);
			getConfig().set("goal", newgoal);
			// saveDefaultConfig only writes config.yml when the file is missing, so it restores
			// the file without touching the in-memory values. saveConfig then persists the new
			// goal, so the goal survives a restart.
			saveDefaultConfig();
			saveConfig();
		}
	}

	//Commands
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Players and the console get separate trees. Players can use every subcommand, each
		// guarded by a permission where one applies. The console can only reload or view help.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			
			if (cmd.getName().equalsIgnoreCase("countrecords")) {
				// With no arguments, the command shows the same help text as "/countrecords help".
				if (args.length == 0) {
					player.sendMessage(ChatColor.GREEN + "=====CountRecords Help=====");
					player.sendMessage("");
					player.sendMessage(ChatColor.GREEN + "/countrecords [help] - Views this help page");
					player.sendMessage(ChatColor.GREEN + "/countrecords reload - Reloads the plugin's config");
					player.sendMessage(ChatColor.GREEN + "/countrecords config get <args> - Gets the value of an option inside the config");
					player.sendMessage(ChatColor.GREEN + "/countrecords config set <args> <value> - Changes an option inside the config");
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "Example of /countrecords config get <args>");
					player.sendMessage(ChatColor.RED + "/countrecords config get goal " + ChatColor.YELLOW + "- Returns the 'goal' value inside the config");
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "Example of /countrecords config set <args> <value>");
					player.sendMessage(ChatColor.RED + "/countrecords config set goal 25 " + ChatColor.YELLOW + "- Sets the 'goal' value in the config to 25");
					player.sendMessage("");
					player.sendMessage(ChatColor.GREEN + "=====CountRecords Help=====");
					return true;
				}
				else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						// Without countrecords.reload, the player still gets a message and true is
						// returned, so Bukkit shows no usage text.
						if (player.hasPermission("countrecords.reload")) {
							// Discards the in-memory config and reads config.yml from disk again.
							// Any changes that were never saved are lost.
							reloadConfig();
							player.sendMessage(ChatColor.GREEN + "Config Reloaded!");
							return true;
						}
						player.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
						return true;
					}
					else if (args[0].equalsIgnoreCase("help")) {
						player.sendMessage(ChatColor.GREEN + "=====CountRecords Help=====");
						player.sendMessage("");
						player.sendMessage(ChatColor.GREEN + "/countrecords [help] - Views this help page");
						player.sendMessage(ChatColor.GREEN + "/countrecords reload - Reloads the plugin's config");
						player.sendMessage(ChatColor.GREEN + "/countrecords config get <args> - Gets the value of an option inside the config");
						player.sendMessage(ChatColor.GREEN + "/countrecords config set <args> <value> - Changes an option inside the config");
						player.sendMessage("");
						player.sendMessage(ChatColor.YELLOW + "Example of /countrecords config get <args>");
						player.sendMessage(ChatColor.RED + "/countrecords config get goal " + ChatColor.YELLOW + "- Returns the 'goal' value inside the config");
						player.sendMessage("");
						player.sendMessage(ChatColor.YELLOW + "Example of /countrecords config set <args> <value>");
						player.sendMessage(ChatColor.RED + "/countrecords config set goal 25 " + ChatColor.YELLOW + "- Sets the 'goal' value in the config to 25");
						player.sendMessage("");
						player.sendMessage(ChatColor.GREEN + "=====CountRecords Help=====");
						return true;
					}
					return false;
				}
				else
				{
					// This branch is reached only with two or more arguments, so args[1] always
					// exists. Only "config get" and "config set" are handled, and anything else
					// returns false.
					if (args[0].equalsIgnoreCase("config")) {
						if (args[1].equalsIgnoreCase("get")) {
							if (player.hasPermission("countrecords.config.get")) {
								// "get" needs a third argument naming the key. Without one, the
								// player gets an error message, not the usage text.
								if (args.length >= 3) {
									if (args[2].equalsIgnoreCase("goal")) {
										player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "goal" + ChatColor.GREEN + " option is set to: " + ChatColor.YELLOW + getConfig().getInt("goal"));
										return true;
									}
									else if (args[2].equalsIgnoreCase("interval")) {
										player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "interval" + ChatColor.GREEN + " option is set to: " + ChatColor.YELLOW + getConfig().getInt("interval"));
										return true;
									}
									else if (args[2].equalsIgnoreCase("broadcast")) {
										// The stored broadcast text is shown raw, so its & colour
										// codes appear as typed. They are only translated when a
										// join broadcasts the message.
										player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "broadcasts" + ChatColor.GREEN + " option is set to: '" + ChatColor.YELLOW + getConfig().getString("broadcast") + ChatColor.GREEN + "'");
										return true;
									}
									else if (args[2].equalsIgnoreCase("silence-broadcasts")) {
										player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "silence-broadcasts" + ChatColor.GREEN + " option is set to: " + ChatColor.YELLOW + getConfig().getBoolean("silence-broadcasts"));
										return true;
									}
									else { return false; }
								}
								else {
									player.sendMessage(ChatColor.RED + "Error: " + ChatColor.DARK_RED + "You must supply an argument! Available choices: goal, interval, broadcasts, silence-broadcasts");
									return true;
								}
							}
							else {
								player.sendMessage(ChatColor.DARK_RED + "[CountRecords] You do not have permission to perform that command!");
								return true;
							}
						}
						else if (args[1].equalsIgnoreCase("set")) {
							if (player.hasPermission("countrecords.config.set")) {
								// "set" needs both a key and a value, so at least four arguments
								// are required.
								if (args.length >= 4) {
									if (args[2].equalsIgnoreCase("goal")) {
										// The value is checked with isInt before parsing, so a
										// non-numeric value gets an error message instead of
										// throwing NumberFormatException out of the command.
										if (isInt(args[3])) {
											int newvalue = Integer.parseInt(args[3]);
											getConfig().set("goal", newvalue);
											saveConfig();
											// The confirmation reads the value back from the
											// config, so it shows what was actually stored.
											player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "goal" + ChatColor.GREEN + " option is now set to: " + ChatColor.YELLOW + getConfig().getInt("goal"));
											return true;
										}
										else {
											player.sendMessage(ChatColor.RED + "Error: " + ChatColor.DARK_RED + "You must supply a number!");
											return true;
										}
									}
									else if (args[2].equalsIgnoreCase("interval")) {
										if (isInt(args[3])) {
											int newvalue = Integer.parseInt(args[3]);
											getConfig().set("interval", newvalue);
											saveConfig();
											player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "interval" + ChatColor.GREEN + " option is now set to: " + ChatColor.YELLOW + getConfig().getInt("interval"));
											return true;
										}
										else {
											player.sendMessage(ChatColor.RED + "Error: " + ChatColor.DARK_RED + "You must supply a number!");
											return true;
										}
									}
									else if (args[2].equalsIgnoreCase("broadcast")) {
										// The message may contain spaces, so every argument from
										// index 3 onward is joined with a single space and the
										// trailing space is trimmed. For example, "config set
										// broadcast &aWe hit %p players!" stores "&aWe hit %p
										// players!".
										StringBuilder sb = new StringBuilder();
										for (int i = 3; i < args.length; i++) {
											sb.append(args[i]).append(" ");
										}
										String value = sb.toString().trim();
										getConfig().set("broadcast", value);
										saveConfig();
										player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "broadcasts" + ChatColor.GREEN + " option is now set to: '" + ChatColor.YELLOW + getConfig().getString("broadcast") + ChatColor.GREEN + "'");
										return true;
									}
									else if (args[2].equalsIgnoreCase("silence-broadcasts")) {
										// Only the words true or false, in any letter case, are
										// accepted. Anything else gets an error and leaves the
										// config unchanged.
										if (args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("false")) {
											// parseBoolean ignores case, so "TRUE" becomes true.
											// The check above has already ruled out every other
											// word.
											boolean newvalue = Boolean.parseBoolean(args[3]);
											getConfig().set("silence-broadcasts", newvalue);
											saveConfig();
											player.sendMessage(ChatColor.GREEN + "The " + ChatColor.YELLOW + "silence-broadcasts" + ChatColor.GREEN + " option is now set to: " + ChatColor.YELLOW + getConfig().getBoolean("silence-broadcasts"));
											return true;
										}
										else {
											player.sendMessage(ChatColor.RED + "Error: " + ChatColor.DARK_RED + "That is not a boolean! Use 'true' or 'false'!");
											return true;
										}
									}
									else { return false; }
								}
								else {
									player.sendMessage(ChatColor.RED + "Error: " + ChatColor.DARK_RED + "You must supply an argument! Available choices: goal, interval, broadcasts, silence-broadcasts");
									return true;
								}
							}
							else {
								player.sendMessage(ChatColor.DARK_RED + "[CountRecords] You do not have permission to perform that command!");
								return true;
							}
						}
						else { return false; }
					}
					else { return false; }
				}
			}
		}
		else {
			// Console branch. Reload here is not checked against a permission, and help is written
			// to the server log, without colours.
			if (cmd.getName().equalsIgnoreCase("countrecords")) {
				if (args.length > 0) {
					if (args[0].equalsIgnoreCase("reload")) {
						reloadConfig();
						getLogger().info("Config Reloaded!");
						return true;
					}
					else if (args[0].equalsIgnoreCase("help")) {
						getLogger().info("=====CountRecords Help=====");
						getLogger().info("");
						getLogger().info("/countrecords [help] - Views this help page");
						getLogger().info("/countrecords reload - Reloads the plugin's config");
						getLogger().info("/countrecords config get <args> - Gets the value of an option inside the config");
						getLogger().info("/countrecords config set <args> <value> - Changes an option inside the config");
						getLogger().info("");
						getLogger().info("Example of /countrecords config get <args>");
						getLogger().info("/countrecords config get goal - Returns the 'goal' value inside the config");
						getLogger().info("");
						getLogger().info("Example of /countrecords config set <args> <value>");
						getLogger().info("/countrecords config set goal 25 - Sets the 'goal' value in the config to 25");
						getLogger().info("");
						getLogger().info("=====CountRecords Help=====");
						return true;
					}
					// Console input covers any first argument other than reload or help, config
					// included. It gets this notice and true, so Bukkit shows no usage text.
					getLogger().info("Sorry, you must be a player to run these commands!");
					return true;
				}
				getLogger().info("=====CountRecords Help=====");
				getLogger().info("");
				getLogger().info("/countrecords [help] - Views this help page");
				getLogger().info("/countrecords reload - Reloads the plugin's config");
				getLogger().info("/countrecords config get <args> - Gets the value of an option inside the config");
				getLogger().info("/countrecords config set <args> <value> - Changes an option inside the config");
				getLogger().info("");
				getLogger().info("Example of /countrecords config get <args>");
				getLogger().info("/countrecords config get goal - Returns the 'goal' value inside the config");
				getLogger().info("");
				getLogger().info("Example of /countrecords config set <args> <value>");
				getLogger().info("/countrecords config set goal 25 - Sets the 'goal' value in the config to 25");
				getLogger().info("");
				getLogger().info("=====CountRecords Help=====");
				return true;
			}
		}
		// Reached only for a command name other than countrecords. Returning false tells Bukkit
		// the command was not handled.
		return false;
	}
	
	/**
	 * Reports whether Integer.parseInt accepts the whole string. For example, "25" and "-3" pass,
	 * while "2.5", "abc", an empty string and "99999999999" fail, the last because it exceeds the
	 * int range.
	 */
	private boolean isInt(String string) {
		boolean ret = true;
		try {
			Integer.parseInt(string);
		} catch (NumberFormatException e) {
			ret = false;
		}
		return ret;
	}
}
