// Stand-in for a Bukkit server, not the real one: loads one plug-in jar, then reads from standard input
// "join NAME [PERMISSION ...]", "as NAME COMMAND", "stop", or a command typed at the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender();
	private final JavaPlugin plugin;

	//Load and enable the plug-in, its data folder in pluginsFolder
	public Server(File jar, File pluginsFolder) throws Exception {
		Bukkit.server = this;
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try { server.input(line); } catch (Exception e) { e.printStackTrace(); }
		}
		server.plugin.onDisable();
	}

	//One line of input
	public void input(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			players.put(words[1], new Player(words[1], Arrays.asList(words).subList(2, words.length)));
			pluginManager.callEvent(new PlayerJoinEvent());
		}
		else if (words[0].equals("as")) {
			Player player = players.get(words[1]);
			if (player == null) { console.sendMessage(words[1] + " is not online"); }
			else { dispatchCommand(player, line.trim().split(" +", 3)[2]); }
		}
		else { dispatchCommand(console, line); }
	}

	//Hand a command to the plug-in that declares it; its usage line when it returns false
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String name = words[0].toLowerCase();
		Map<String, Object> command = plugin.getDescription().getCommands().get(name);
		if (command == null) { sender.sendMessage("Unknown command: " + words[0]); }
		else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
		}
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	/**
	 * Every online player gets the message with no permission check, unlike Bukkit, which sends it
	 * only to holders of the user broadcast permission.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) { player.sendMessage(message); }
		console.sendMessage(message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
