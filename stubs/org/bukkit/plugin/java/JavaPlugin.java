// Stand-in for the Bukkit API, not the real one: the base of a plug-in that the stand-in server loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private final Server server = Bukkit.getServer();
	private final File dataFolder = new File(server.folder, server.name);
	private final File configFile = new File(dataFolder, "config.yml");
	private final Logger logger = new Logger(server.name, null) {
		@Override
		public void log(LogRecord record) {
			server.out.println("[" + server.name + "] " + record.getMessage());
		}
	};
	private FileConfiguration config;

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
			config = new FileConfiguration(configFile, defaults);
		} catch (IOException e) {
			// Bukkit logs a config file it cannot read or parse and goes on; this stub throws read
			// failures as UncheckedIOException.
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			dataFolder.mkdirs();
			try (InputStream resource = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(resource, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
