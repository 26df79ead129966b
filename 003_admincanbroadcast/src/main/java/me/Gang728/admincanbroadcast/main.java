/*
 * Lets permitted players broadcast a message to the whole server behind a configurable prefix,
 * reload the config, and change that prefix. Each command joins its arguments into one message
 * string. The prefix is stored under "tag" in the config and read again on every command.
 */
package me.Gang728.admincanbroadcast;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Purpose of this plugin: Allow admins broadcast messages
 * 
 */

public class main extends JavaPlugin
{
	public void onEnable()
	{
		getLogger().info("[-----------------------------]");
		getLogger().info("|[By PlugDev] Status: Good    |");
		getLogger().info("|[By PlugDev] Config file load|");
		// Writes the bundled config.yml to disk only when no file exists yet.
		saveDefaultConfig();
		getLogger().info("|[By PlugDev] Status: Done    |");
		getLogger().info("[-----------------------------]");
	}
	
	public void onDisable()
	{
		getLogger().info("[----------------------------]");
		getLogger().info("|[By PlugDev] Status: Error  |");
		getLogger().info("[----------------------------]");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Read on every call, so a reload or a prefix edit shows up on the next broadcast.
		String tag = getConfig().getString("tag");
		//Combine the args as msg
		if(sender instanceof Player)
		{
			String msg = "";
			
			// Each argument gets a trailing space, so {"Hi","all"} gives "Hi all " and no
			// arguments give "".
			for(int i = 0;i < args.length;i++)
			{
				msg += args[i] + " ";
			}
			
			if(cmd.getName().equalsIgnoreCase("ab"))
			{
				if(sender.hasPermission("acb.say"))
				{
					// Both parts turn '&' codes into colors, and WHITE in between means the
					// message starts white unless it carries its own code: tag "&c[A]" with "&ahi
					// " gives a red [A] and then a green hi.
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', tag) + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&', msg));
					return true;
				}
				else
				{
					sender.sendMessage("You dont have the permissions to do this");
				}
			}
			
			// Behaves exactly like ab, with the same permission.
			if(cmd.getName().equalsIgnoreCase("acb"))
			{
				if(sender.hasPermission("acb.say"))
				{
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', tag) + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&', msg));
					return true;
				}
				else
				{
					sender.sendMessage("You dont have the permissions to do this");
				}
			}
			
			if(cmd.getName().equalsIgnoreCase("acbr"))
			{
				if(sender.hasPermission("acb.reload"))
				{
					reloadConfig();
					sender.sendMessage("Reload done!");
					return true;
				}
				else
				{
					sender.sendMessage("You dont have the permissions to do this");
				}
			}
			
			if(cmd.getName().equalsIgnoreCase("abep")) //abep - Admin Broadcast Edit Prefix
			{
				if(sender.hasPermission("acb.prefixedit"))
				{
					// Stored raw, trailing space and '&' codes included, and colors are applied
					// only when shown.
					getConfig().set("tag", msg);
					saveConfig();
					reloadConfig();
					sender.sendMessage("Prefix edit is done: " + ChatColor.translateAlternateColorCodes('&', msg));
					return true;
				}
				else
				{
					sender.sendMessage("You dont have permission to do this");
				}
			}
			
			// Also reached after a permission denial, because those branches do not return.
			return false;
		}
		else
		{
			// Senders that are not players, such as the console, get no action.
			return false;
		}
	}
}
