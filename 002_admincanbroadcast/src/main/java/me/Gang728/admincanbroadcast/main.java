/*
 * Broadcasts the lines of msg.txt one at a time on a repeating timer, with the configured prefix,
 * or runs a line as a console command when it starts with "/". It also answers chat commands that
 * broadcast typed text or change the prefix. Both paths replace configured shortcuts and built-in
 * placeholders the same way. The static cl keeps the rotation position between timer runs. The
 * static upd carries the update-check result to lis.
 */
package me.Gang728.admincanbroadcast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.logging.Logger;

import net.gravitydevelopment.updater.Updater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

//Start class

public class main extends JavaPlugin {
	
	//Start variables
	public static main plugin;
	public static Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Zero-based index of the msg.txt line bm sends next; bm advances it after every run and wraps
	 * it back to 0.
	 */
	public static int cl = 0;
	public static int run;
	public static int taskid = 0;
	public static int isrunning = 1;
	public static boolean update = false;
	public static boolean updatenotice = false;
	public static String name = "";
	public static long size = 0;
	/**
	 * Becomes 1 only when the update check reports UPDATE_AVAILABLE; lis reads it on each join.
	 */
	public static int upd = 0;
	//End variables
	
	//Start OnEnable
	@SuppressWarnings("deprecation")
	public void onEnable() {
		
		// Writes the bundled config only if none exists, so the getInt and getBoolean reads below
		// find their keys.
		this.saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new lis(this), this);
		int interval = getConfig().getInt("time-in-sec");
		// The scheduler counts in ticks, 20 per second, so a time-in-sec of 30 gives a period of
		// 600 ticks. The first delay is 0. The period is fixed here, so a reloaded interval
		// applies only after the next enable.
		taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
		new Runnable() {
		public void run() {
		try {
		bm("plugins/Adminbroadcast/msg.txt");
		} catch (IOException e) {
			// Catching the error here keeps the exception out of the scheduler, and the task runs
			// again next period.
			logger.warning("Could not read msg.txt: " + e.getMessage());
		}
		}
		},0,20 * interval);
		
		
		if (getConfig().getBoolean("Is-Update-notifier-Enable")){
		Updater updater = new Updater(this,65692, this.getFile(), 
		Updater.UpdateType.NO_DOWNLOAD, true);
		
		Updater.UpdateResult result = updater.getResult();
		switch(result){
		case NO_UPDATE:
		getLogger().info("Made by PluginDev");
		break;
		case FAIL_DOWNLOAD:
		logger.warning("FAIL_DBO");
		break;
		case FAIL_DBO:
		logger.warning("No update");	
		break;
		case FAIL_BADID:
		logger.warning("FAIL_BADID Plz Write to PluginDev if you see this");
		break;
		case FAIL_APIKEY:
		logger.warning("FAIL_APIKEY Plz Write to PluginDev if you see this");
		break;
		case UPDATE_AVAILABLE:		
		// This is the only branch that changes upd.
		upd = 1;
		break;	
		}}
		logger.info("Loading done");
}

	//END OnEnable
		//Start Disable
		public void onDisable() {
		getLogger().info("Error");
		}
		//END Disable
		
		public void bm(String fileName) throws IOException {
		    String aftercl;
		    String tag = getConfig().getString("Prefix");
		    // The file is reopened from the start on every call, so edits to msg.txt show up on
		    // the next run.
		    FileInputStream fs = new FileInputStream(fileName);
		    BufferedReader input = new BufferedReader(new InputStreamReader(fs));
		    int i = 0;
		    // Skips cl lines; with cl = 2 the first two lines are skipped and the third is read.
		    while(i < cl){
		    input.readLine();
		    i++;  
		    }
		    aftercl = input.readLine();
		    input.close();
		  	  String bv = getServer().getBukkitVersion();
			  String bn = getServer().getServerName();
		      String ip = getServer().getIp() + ":" + getServer().getPort();
		      String motd = getServer().getMotd();
		      // The line is null when cl points past the end, for example after the file was
		      // shortened. Nothing is sent, but the index below still advances or wraps.
		      if(aftercl == null || aftercl.isEmpty()){
			  logger.warning("No message found in msg.txt");
			
		    }else{
		    	if(!(aftercl.startsWith("/"))){
		    	// Each shortcut entry has the form replacement|key; the text before the pipe
		    	// replaces %key%. Shortcuts run before the built-in placeholders, so a replacement
		    	// that contains %ip% is expanded too.
		    	List<String> list = getConfig().getStringList("shortcut");
				for(String s : list) {
					String[] split = s.split("\\|");
					String key = split[1];
					String replacement = split[0];
					aftercl=aftercl.replace("%" + key + "%", replacement);	
				}
				aftercl = aftercl.replace("%version%", bv);
				aftercl = aftercl.replace("%servername%", bn);
				aftercl = aftercl.replace("%ip%", ip);
				aftercl = aftercl.replace("%motd%", motd);
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',tag) 
				+ ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&',aftercl));
				}
			else if(aftercl.startsWith("/")){
				// The slash is removed because dispatchCommand takes the command line without it;
				// the command runs with console authority.
				String lineto = aftercl.substring(1);
				Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),lineto);	
			}}
			    // Advance to the next line, wrapping back to the first after the last one
			    LineNumberReader  lnr = new LineNumberReader (new FileReader(new File(fileName)));
			    // Skipping to the end makes getLineNumber the count of lines in the file.
			    lnr.skip(Long.MAX_VALUE);
			    int lastLine = (lnr.getLineNumber());	    
			    // This is true once cl is on the last line, and then the rotation restarts at
			    // the first line.
			    if((cl+1) >= lastLine){
			    // With three newline-terminated lines, cl goes 0, 1, 2. At 2, 2+1 >= 3 resets it
			    // to 0.
			    cl = 0;
			    }else{
			    cl++;	
			    }
			    lnr.close();			  
			}
	



    /**
     * The message is built and substituted once before the command name is checked, so broadcast,
     * acb and editacb all use the same text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String tag = getConfig().getString("Prefix");
		String by = sender.getName();
		String bv = getServer().getBukkitVersion();
		String bn = getServer().getServerName();
		String ip = getServer().getIp() + ":" + getServer().getPort();
		String motd = getServer().getMotd();
		String loc = "";
		if (sender instanceof Player) {
		Player p = (Player)sender;	
		// For the console, loc stays empty, so %world% becomes an empty string.
		loc = p.getLocation().getWorld().getName();
		}
		int i = 0;
		String msg = "";
		while (i < args.length){
		// Each argument is followed by a space, so ["hi","all"] gives "hi all " with a trailing
		// space.
		msg = msg + args [i] + " ";
		i++;
		}
			List<String> list = getConfig().getStringList("shortcut");
			for(String s : list) {
				String[] split = s.split("\\|");
				String key = split[1];
				String replacement = split[0];
				msg=msg.replace("%" + key + "%", replacement);	
		}
			msg = msg.replace("%world%", loc);
			msg = msg.replace("%motd%", motd);
			msg = msg.replace("%ip%", ip);
			msg = msg.replace("%servername%", bn);
			msg = msg.replace("%version%", bv);
			msg = msg.replace("%sender%", by);
		// Start command Broadcast
		if(cmd.getName().equalsIgnoreCase("broadcast")){
		if(sender.hasPermission("acb.broadcast")){	
		// With permission but no arguments, control falls through to the end and returns false, so
		// Bukkit shows the command's usage.
		if (args.length > 0){
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',tag) 
			+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&',msg));
			return true;
		}
		}else{
		sender.sendMessage("You do not have the permissions to do this");
		}}
		// END command Broadcast
		
				
		// START COMMAND ACB
		if(cmd.getName().equalsIgnoreCase("acb")){
		// Behaves the same as broadcast, under the same permission.
		if(sender.hasPermission("acb.broadcast")){	
		if (args.length > 0){
		Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',tag) 
		+ ChatColor.RESET + ChatColor.translateAlternateColorCodes('&',msg));
		return true;
		}
		}else{
		

		
		sender.sendMessage("You do not have the permissions to do this");
		}}
		// END COMMAND ACB
		
		//START Reload Command
		if(cmd.getName().equalsIgnoreCase("reloadacb")){
		if(sender.hasPermission("acb.reload")){
		// Re-reads the prefix and shortcuts that the next broadcast or timer run will use.
		reloadConfig();
		sender.sendMessage("Reload done!");
		return true;
		}else{
		sender.sendMessage("You do not have the permissions to do this");
		}	
		}
		//END Reload Command
		
		//START acbuse Command
		if(cmd.getName().equalsIgnoreCase("acbuse")){
		// This reply needs no permission.
		sender.sendMessage("Admin can broadcast is in use!");
		return true;
		}
		//END acbuse Command
		
		//START editacb Command
		if(cmd.getName().equalsIgnoreCase("editacb")){
		if(sender.hasPermission("acb.prefixedit")){
		if(args.length <=0){
		sender.sendMessage("No prefix?");
		}else{
		
		// The stored prefix keeps the trailing space and any placeholder substitutions made to msg
		// above.
		getConfig().set("Prefix", msg);
		saveConfig();
		reloadConfig();
		sender.sendMessage("Prefix edit is done: " + ChatColor.translateAlternateColorCodes('&',msg));
		return true;
		}}else{
		sender.sendMessage("You do not have permission to do this");
		}}
		//END editacb Command
		return false;}}
