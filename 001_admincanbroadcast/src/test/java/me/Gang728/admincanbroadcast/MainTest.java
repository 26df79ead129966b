package me.Gang728.admincanbroadcast;

import static org.junit.Assert.*;
import static standin.Typed.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;

public class MainTest {
	private static final String CONFIG = "plugins/Admincanbroadcast/config.yml";
	/**
	 * Holds the lines that the timed task broadcasts in turn, read again on each run.
	 */
	private static final String MSG = "plugins/Admincanbroadcast/msg.txt";
	/**
	 * The default tag '&c[ACB] ' with its ampersand codes turned into section signs, followed by
	 * the white code that broadcasts put after the tag.
	 */
	private static final String TAG = "\u00A7c[ACB] \u00A7f";

	/**
	 * The plugin class stays loaded for the whole test JVM, so its static field goes back to zero
	 * before each run; clearing updater.url makes the stub update check fail.
	 */
	@Before
	public void freshServer() throws Exception {
		clean();
		main.cl = 0;
		System.clearProperty("updater.url");
	}

	@Test
	public void enableWritesConfigChecksForUpdateAndDisableSaysSo() throws Exception {
		String out = run();
		assertFalse(out.contains("Made by Vexel19"));
		assertFalse(out.contains("Error: "));
		assertTrue(out.contains("|[By Vexel19] Status: Error  |"));
		assertTrue(Files.readString(Path.of(CONFIG)).contains("timeinsec: 30"));
		// Once a latest version can be read, the credit line is logged at INFO.
		System.setProperty("updater.url", write("latest.txt", "1.0\n100\n").toUri().toString());
		assertTrue(run().contains("INFO: Made by Vexel19"));
	}

	@Test
	public void broadcastNeedsPermissionAndAPlayer() throws Exception {
		// /ab and /acb both broadcast, &b becomes a colour code and each word keeps a trailing
		// space, so hi &bthere arrives as hi §bthere followed by a space; bob lacks acb.say and
		// the console is not a player, so neither broadcasts.
		String out = run("join alice acb.say", "join bob", "alice /ab hi &bthere", "alice /acb two", "bob /ab no", "/ab console");
		assertTrue(out.contains("bob: " + TAG + "hi \u00A7bthere "));
		assertTrue(out.contains("CONSOLE: " + TAG + "two "));
		assertTrue(out.contains("bob: You dont have the permissions to do this"));
		assertFalse(out.contains("console "));
		assertFalse(out.contains("alice: /"));
	}

	@Test
	public void prefixEditIsSavedAndUsedByCommandsAndTimedBroadcasts() throws Exception {
		// A one-second interval and a msg.txt whose first line is blank, so the first timed run
		// prints nothing and the second prints line, which the 1100 ms pause leaves time for.
		write(CONFIG, "tag: x\ntimeinsec: 1\n");
		write(MSG, "\nline");
		// The edited prefix is stored as typed plus a trailing space and applies at once both to
		// /ab and to the timed line.
		String out = run("join alice acb.say acb.prefixedit", "join bob", "alice /abep &e[New]", "alice /ab hi", 1100,
				"alice /abep", "bob /abep x");
		assertTrue(out.contains("alice: Prefix edit is done: \u00A7e[New] \nalice: \u00A7e[New]"));
		assertTrue(out.contains("CONSOLE: \u00A7e[New] \u00A7fhi "));
		assertTrue(out.contains("CONSOLE: \u00A7e[New] \u00A7fline"));
		assertTrue(out.contains("alice: No prefix?"));
		assertTrue(out.contains("bob: You dont have permission to do this"));
		// SnakeYAML quotes the value because it starts with & and ends with a space.
		assertTrue(Files.readString(Path.of(CONFIG)).contains("tag: '&e[New] '"));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		String out = run("join alice acb.say acb.reload", "join bob", edit(CONFIG, "tag: '[R] '\n"), "alice /acbr",
				"alice /ab hi", "bob /acbr");
		// After the reload alice is sent the new tag on the following line.
		assertTrue(out.contains("alice: Reload done!\nalice: [R]"));
		assertTrue(out.contains("CONSOLE: [R] \u00A7fhi "));
		assertTrue(out.contains("bob: You dont have the permissions to do this"));
	}

	@Test
	public void acbuseAnswersPlayers() throws Exception {
		// alice holds no permission, so /acbuse answers any player.
		assertTrue(run("join alice", "alice /acbuse").contains("alice: Admin can broadcast is in use!\nINFO"));
	}

	@Test
	public void joinNoticeGoesToUpdatePermissionWhileUpdatenotiIsOne() throws Exception {
		// The default config sends the notice to holders of acb.update even though updater.url is
		// unset here.
		String out = run("join alice acb.update", "join bob");
		assertTrue(out.contains("alice: [ACB]: Update is found"));
		assertFalse(out.contains("bob: [ACB]"));
		// The file is replaced whole, so timeinsec is written again with its default of 30.
		write(CONFIG, "updatenoti: 0\ntimeinsec: 30\n");
		assertFalse(run("join alice acb.update").contains("Update is found"));
	}

	@Test
	public void timedBroadcastGoesThroughMsgTxtInOrderSkippingBlankLines() throws Exception {
		write(CONFIG, "tag: '&c[ACB] '\ntimeinsec: 1\n");
		write(MSG, "one\n\nthree");
		// runs at 0 to 4 seconds: one, the blank line, the edited third line, one again, the blank line
		String out = run(1500, edit(MSG, "one\n\nedited"), 3000);
		// The third run prints edited, so msg.txt is read again each time, and the blank line
		// produces no CONSOLE line at all.
		assertEquals(String.join("\n", "CONSOLE: " + TAG + "one", "CONSOLE: " + TAG + "edited", "CONSOLE: " + TAG + "one"),
				out.lines().filter(line -> line.startsWith("CONSOLE")).reduce((a, b) -> a + "\n" + b).get());
	}
}
