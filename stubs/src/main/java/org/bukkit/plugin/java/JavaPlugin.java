/* Stand-in for the Bukkit API. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	private Server server;
	private Map<String, Object> description;
	private File file;
	private File configFile;
	private FileConfiguration config;

	/** Called by the server before onEnable: plugin.yml's entries, the plugin's jar, data folder plugins/NAME. */
	public final void init(Server server, Map<String, Object> description, File file) {
		this.server = server;
		this.description = description;
		this.file = file;
		configFile = new File(new File("plugins", (String) description.get("name")), "config.yml");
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

	/**
	 * Gives a plain named logger, so messages lack the [name] prefix that Bukkit's plugin logger
	 * adds.
	 */
	public Logger getLogger() {
		return Logger.getLogger((String) description.get("name"));
	}

	public Map<String, Object> getDescription() {
		return description;
	}

	protected File getFile() {
		return file;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Sets no defaults from the jar's config.yml, unlike Bukkit, so keys missing from the file
	 * read as empty.
	 */
	public void reloadConfig() {
		config = new FileConfiguration(configFile);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/** Copies the jar's config.yml into the data folder unless one is there already. */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
