package me.Gang728.admincanbroadcast;

import static org.junit.Assert.*;
import static standin.Typed.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;

public class MainTest {
	private static final String CONFIG = "plugins/Adminbroadcast/config.yml";
	/**
	 * The default prefix '&c[ACB] ' with colour codes turned into section signs; command
	 * broadcasts follow it with §r, timed ones with §f.
	 */
	private static final String PREFIX = "\u00A7c[ACB] ";

	@Before
	public void freshServer() throws Exception {
		clean();
		main.cl = 0;
		main.upd = 0;
		System.clearProperty("updater.url");
	}

	/**
	 * Points the stub updater at a file whose first line is version and second a size of 100
	 * bytes; the stub reports an update only when version differs from plugin.yml's.
	 */
	private static void latestVersion(String version) throws Exception {
		System.setProperty("updater.url", write("latest.txt", version + "\n100\n").toUri().toString());
	}

	@Test
	public void enableWritesConfigAndChecksForUpdateAndDisableSaysSo() throws Exception {
		String out = run();
		// With updater.url unset the stub check fails and the plugin warns No update; the last log
		// line, at disable, is Error.
		assertTrue(out.contains("WARNING: No update\nINFO: Loading done"));
		assertTrue(out.endsWith("INFO: Error\n"));
		assertTrue(Files.readString(Path.of(CONFIG)).contains("time-in-sec: 60"));
		latestVersion("2.0");
		assertTrue(run().contains("INFO: Made by PluginDev"));
	}

	@Test
	public void broadcastFillsInShortcutsAndServerValues() throws Exception {
		write("server.properties", "server-name=Lobby\nserver-ip=127.0.0.1\nserver-port=25570\nmotd=Hi\nlevel-name=earth\n");
		String out = run("join alice acb.broadcast", "join bob",
				"alice /broadcast %g%green %world% %motd% %ip% %servername% %version% %sender%", "/acb from %world%.",
				"alice /acb", "bob /acb no");
		assertTrue(out.contains("bob: " + PREFIX + "\u00A7r\u00A7agreen earth Hi 127.0.0.1:25570 Lobby standin-1.0 alice "));
		// The console has no world, so %world% becomes empty and from %world%. turns into from . ;
		// in this plugin the console may broadcast.
		assertTrue(out.contains("alice: " + PREFIX + "\u00A7rfrom . "));
		assertTrue(out.contains("bob: You do not have the permissions to do this"));
		assertFalse(out.contains("CONSOLE: /acb"));
		// Only alice's first broadcast and the console's reach the console, since /acb with no
		// text broadcasts nothing.
		assertEquals(2, out.lines().filter(line -> line.startsWith("CONSOLE: " + PREFIX)).count());
	}

	@Test
	public void prefixEditIsSavedWithPlaceholdersFilledIn() throws Exception {
		// %sender% is filled in before the prefix is saved, so the stored prefix names alice
		// rather than the placeholder.
		String out = run("join alice acb.broadcast acb.prefixedit", "join bob", "alice /editacb &e[%sender%]", "alice /acb hi",
				"alice /editacb", "bob /editacb x");
		assertTrue(out.contains("alice: Prefix edit is done: \u00A7e[alice] \nalice: \u00A7e[alice]"));
		assertTrue(out.contains("CONSOLE: \u00A7e[alice] \u00A7rhi "));
		assertTrue(out.contains("alice: No prefix?"));
		assertTrue(out.contains("bob: You do not have permission to do this"));
		assertTrue(Files.readString(Path.of(CONFIG)).contains("Prefix: '&e[alice] '"));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		// The config edit happens on the reader thread after enable, so it is in place before
		// /reloadacb is typed.
		String out = run("join alice acb.broadcast acb.reload", "join bob", edit(CONFIG, "Prefix: '[R] '\n"),
				"alice /reloadacb", "alice /acb hi", "bob /reloadacb");
		assertTrue(out.contains("alice: Reload done!\nalice: [R]"));
		assertTrue(out.contains("CONSOLE: [R] \u00A7rhi "));
		assertTrue(out.contains("bob: You do not have the permissions to do this"));
	}

	@Test
	public void acbuseAnswers() throws Exception {
		// The console gets the answer too, and the next printed line is a log line.
		assertTrue(run("/acbuse").contains("CONSOLE: Admin can broadcast is in use!\nINFO"));
	}

	@Test
	public void joinNoticeOnlyWhenANewerVersionWasFound() throws Exception {
		latestVersion("2.1");
		String out = run("join alice acb.update", "join bob");
		assertTrue(out.contains("alice: [Update]: Update found"));
		assertFalse(out.contains("bob: [Update]"));
		// The second run needs the plugin's static state cleared as the @Before method does, since
		// the class stays loaded.
		main.upd = 0;
		// With 2.0 the test expects no notice; the stub reports NO_UPDATE when the latest version
		// equals plugin.yml's.
		latestVersion("2.0");
		assertFalse(run("join alice acb.update").contains("[Update]"));
	}

	@Test
	public void timedBroadcastRunsSlashLinesAsConsoleCommands() throws Exception {
		// A one-second interval and a single shortcut that maps %g% to &a.
		write(CONFIG, "Prefix: '&c[ACB] '\ntime-in-sec: 1\nshortcut:\n- '&a|g'\n");
		// Three lines: one with a shortcut and a placeholder, a blank one and one that starts with
		// a slash.
		write("plugins/Adminbroadcast/msg.txt", "%g%one on %servername%\n\n/broadcast see a/b");
		String out = run("join alice", 2500);
		assertTrue(out.contains("CONSOLE: " + PREFIX + "\u00A7f\u00A7aone on Unknown Server"));
		// The slash line runs as the console's /broadcast command, so it arrives as a normal
		// broadcast with §r and keeps the inner slash of a/b.
		assertTrue(out.contains("alice: " + PREFIX + "\u00A7rsee a/b "));
		// The blank line is reported as a warning instead of being broadcast.
		assertTrue(out.contains("WARNING: No message found in msg.txt"));
	}
}
