/*
 * Replacement for the update checker, whose server can't be reached from here. The system property updater.url
 * names the latest release (a file: URL or one on this machine): its first line is the version, its second that
 * file's size in bytes. Nothing is ever downloaded.
 */
package net.h31ix.updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
	public enum UpdateType {
		NO_DOWNLOAD
	}

	public enum UpdateResult {
		NO_UPDATE, UPDATE_AVAILABLE, FAIL_DOWNLOAD, FAIL_DBO, FAIL_BADID, FAIL_APIKEY
	}

	private UpdateResult result = UpdateResult.FAIL_DBO;
	private String latestVersion;
	private long fileSize;

	/** Checks at once: the plugin.yml version against the latest; FAIL_DBO when updater.url is unset or unreadable. */
	public Updater(JavaPlugin plugin, String slug, File file, UpdateType type, boolean announce) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(System.getProperty("updater.url")).openStream()))) {
			latestVersion = in.readLine().trim();
			fileSize = Long.parseLong(in.readLine().trim());
			boolean same = latestVersion.equals(String.valueOf(plugin.getDescription().get("version")));
			result = same ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
		} catch (IOException | RuntimeException e) {
			// the result stays FAIL_DBO
		}
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestVersionString() {
		return latestVersion;
	}

	public long getFileSize() {
		return fileSize;
	}
}
