/* Stand-in for the Bukkit API. */
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares a small subset of Bukkit's Server methods.
 */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	String getBukkitVersion();

	String getServerName();

	String getIp();

	int getPort();

	String getMotd();

	CommandSender getConsoleSender();

	int broadcastMessage(String message);

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
