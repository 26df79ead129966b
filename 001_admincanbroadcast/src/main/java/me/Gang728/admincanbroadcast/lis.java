/*
 * Listens for player joins and, when the config value updatenoti is 1, sets the shared
 * main.updatenotice flag and sends an update notice to joining players who hold acb.update.
 */
package me.Gang728.admincanbroadcast;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class lis implements Listener {
	public main plugin;

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		int updatenoti = plugin.getConfig().getInt("updatenoti");
		Player p = e.getPlayer();
		if (updatenoti == 1) {
			main.updatenotice = true;
				if (p.hasPermission("acb.update")){
			p.sendMessage("[ACB]: Update is found plz see http://plugins.example/admin-can-broadcast/");
			}
		}
}
	/**
	 * The plugin reference is kept so each join can read the current config.
	 */
	public lis(main plugin) {
		this.plugin = plugin;
}}
