// Stand-in for Bukkit's JavaPlugin: the members countrecords.java calls, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private File configFile;
	private FileConfiguration config;
	private Logger logger;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		configFile = new File(dataFolder, "config.yml");
		//Log to the console behind the plug-in's name
		logger = new Logger(description.getName(), null) {
			public void info(String msg) {
				System.out.println("[" + getName() + "] " + msg);
			}
		};
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		if (config == null) { reloadConfig(); }
		return config;
	}

	//Copy the jar's config.yml into the data folder when none is there
	public void saveDefaultConfig() {
		if (configFile.exists()) { return; }
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	/**
	 * Unlike Bukkit, no defaults are taken from the jar's config.yml, so an option missing from
	 * the file reads as 0, null or false.
	 */
	public void reloadConfig() {
		config = new FileConfiguration();
		try {
			if (configFile.exists()) { config.load(configFile); }
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}
}
