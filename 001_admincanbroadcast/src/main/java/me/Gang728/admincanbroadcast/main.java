/*
 * Broadcasts tagged chat messages, both on a timer from msg.txt and on player commands. On enable
 * it registers the join listener, writes the default config, runs an update check into static
 * fields and starts metrics. It then schedules a repeating task that calls bm, which broadcasts
 * one line of msg.txt per run and advances the static line index cl. onCommand handles
 * broadcasting, config reload, a status reply and editing the tag prefix.
 */
package me.Gang728.admincanbroadcast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.logging.Logger;

import net.h31ix.updater.Updater;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class main extends JavaPlugin {
	public static main plugin;
	public static Logger logger = Logger.getLogger("Minecraft");
	public static boolean update = false;
	/**
	 * Set here when an update is found and also by lis on player join.
	 */
	public static boolean updatenotice = false;
	public static String name = "";
	public static long size = 0;
	/**
	 * Index of the msg.txt line bm sends next; it is static so it persists between scheduled runs.
	 */
	public static int cl = 0;
	public static int taskid = 0;
	public static int isrunning = 1;
	public static int run = 0;

	public void onEnable() {
		getServer().getPluginManager().registerEvents(new lis(this), this);
		getLogger().info("[-----------------------------]");
		getLogger().info("|[By Vexel19] Status: Good    |");
		getLogger().info("|[By Vexel19] Config file load|");
		// Writes config.yml only if it is missing, so the getConfig reads below find timeinsec and
		// tag.
		saveDefaultConfig();
		getLogger().info("|[By Vexel19] Status: Done    |");
		getLogger().info("[-----------------------------]");
		Updater updater = new Updater(this, "admin-can-broadcast", this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
		// The result is kept in static fields so other code can read it after onEnable returns.
		update = (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE);
		name = updater.getLatestVersionString();
		size = updater.getFileSize();
		Updater.UpdateResult result = updater.getResult();
		switch(result) {
		case NO_UPDATE:
		   getLogger().info("Made by Vexel19");
		   break;
		case UPDATE_AVAILABLE:
			if (run == 0) {
			   updatenotice = true;
			}
			break;
		default:
		}
		try {
	    	Metrics metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {
	        // A metrics failure is only logged and does not stop the plugin from enabling.
	        logger.warning("could not send stats to mcstats");
	    }
		int interval = getConfig().getInt("timeinsec");
		// The period is in ticks, at 20 per second, so a timeinsec of 60 gives 1200 ticks; the
		// delay of 0 makes the first broadcast happen at once.
		taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
		@Override
		public void run() {
		try {
			// The relative path resolves against the server's working directory.
			bm("plugins/Admincanbroadcast/msg.txt");
		} catch (IOException e) {
			// A read failure is logged and the task keeps repeating.
			logger.warning("could not read msg.txt: " + e.getMessage());
}}}, 0, (interval * 20));
	}
	public void onDisable() {
		getLogger().info("[----------------------------]");
		getLogger().info("|[By Vexel19] Status: Error  |");
		getLogger().info("[----------------------------]");
	}
	// Broadcasts line number cl of the file, then advances cl and wraps it back to 0 after the last line.
	public void bm (String fileName) throws IOException {
		// The tag is read on every call, so a reload or prefix edit applies to the next broadcast.
		String tag = getConfig().getString("tag");
		FileInputStream fs= new FileInputStream(fileName);
		BufferedReader input = new BufferedReader(new InputStreamReader(fs));
		for(int i = 0; i < cl; i++) { 
		    input.readLine();
		}
		String msg = input.readLine();
		// A blank or missing line is not broadcast, but cl still advances below.
		if(msg != null && !msg.isEmpty()) {
			Bukkit.broadcastMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', tag) + org.bukkit.ChatColor.WHITE + org.bukkit.ChatColor.translateAlternateColorCodes('&', msg));
		}
		LineNumberReader lnr = new LineNumberReader(new FileReader(new File(fileName)));
	    // Skipping to the end makes getLineNumber count the lines. For three lines lastLine is 3,
	    // so cl cycles through 0, 1, 2 and then back to 0.
	    lnr.skip(Long.MAX_VALUE);
	    int lastLine = lnr.getLineNumber();
	    // If the file is empty, lastLine is 0 and cl stays at 0.
	    if (cl + 1 >= lastLine) {
	    	cl = 0;
	    }else {
	    	cl = cl + 1;
	    }
	    input.close();
	    lnr.close();
}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String tag = getConfig().getString("tag");
		String msg;
		// Commands from non-players skip every branch and return false.
		if (sender instanceof Player) {
		{
			// Each argument is followed by a space, so the arguments hi and all give "hi all "
			// with a trailing space.
			msg = "";
			for(int i = 0; i < args.length; i++)
              {
                    msg = msg + args[i] + " ";
              }
			if (cmd.getName().equalsIgnoreCase("ab")) {
				if (sender.hasPermission("acb.say")) {
					Bukkit.broadcastMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', tag) + org.bukkit.ChatColor.WHITE + org.bukkit.ChatColor.translateAlternateColorCodes('&', msg));	
					return true;
				}else {sender.sendMessage("You dont have the permissions to do this");}
}
				// Does the same thing as the ab branch.
				if (cmd.getName().equalsIgnoreCase("acb")) {
					if (sender.hasPermission("acb.say")) {
					Bukkit.broadcastMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', tag) + org.bukkit.ChatColor.WHITE + org.bukkit.ChatColor.translateAlternateColorCodes('&', msg));	
					return true;
					}else {sender.sendMessage("You dont have the permissions to do this");}
}
					if (cmd.getName().equalsIgnoreCase("acbr")) {
						if (sender.hasPermission("acb.reload")) {
						// Reloads config.yml, so a changed tag or message is used from the next
						// read on.
						reloadConfig();
						sender.sendMessage("Reload done!");
						return true;
}else {sender.sendMessage("You dont have the permissions to do this");}
}
						// No permission is needed for this reply.
						if (cmd.getName().equalsIgnoreCase("acbuse")) {
							sender.sendMessage("Admin can broadcast is in use!");
							return true;
}
							if (cmd.getName().equalsIgnoreCase("abep")) {
								if (sender.hasPermission("acb.prefixedit")) {
								if (msg == "") {
									sender.sendMessage("No prefix?");
									return false;
								}else {
									// Saving writes the new tag to config.yml, so it survives a
									// restart.
									getConfig().set("tag", msg);
									saveConfig();
									reloadConfig();
									sender.sendMessage("Prefix edit is done: " + org.bukkit.ChatColor.translateAlternateColorCodes('&', msg));
								}
								return true;
							}else {sender.sendMessage("You dont have permission to do this");
					}
}
		}
}
// Returning false makes Bukkit send the command's usage message, which also happens after a
// permission denial.
return false;
}}
