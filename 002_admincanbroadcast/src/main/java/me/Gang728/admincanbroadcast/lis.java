/*
 * Tells each joining player who holds the acb.update permission that an update exists, reading the
 * static upd flag that main sets during its startup update check.
 */
package me.Gang728.admincanbroadcast;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

//Start class

public class lis implements Listener {
    public main plugin;
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if (main.upd == 1 && p.hasPermission("acb.update")) {
        p.sendMessage("[Update]: Update found plz visit: http://dev.bukkit.org/bukkit-plugins/admin-can-broadcast/");
        }
    }

    public lis(main plugin) {
  this.plugin = plugin;
}
}
