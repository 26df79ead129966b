/* Replacement for the update checker that finds a project by its id; it checks as net.h31ix.updater.Updater does. */
package net.gravitydevelopment.updater;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater extends net.h31ix.updater.Updater {
	public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
		super(plugin, String.valueOf(id), file, type, announce);
	}
}
