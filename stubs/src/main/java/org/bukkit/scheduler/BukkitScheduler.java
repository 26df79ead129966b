/* Stand-in for the Bukkit API. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
	/** Runs task after delay ticks, then every period ticks, at 20 ticks a second; returns the task's id. */
	int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);
}
