package me.Gang728.admincanbroadcast;

import static org.junit.Assert.*;
import static standin.Typed.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;

public class MainTest {
	private static final String CONFIG = "plugins/Admincanbroadcast/config.yml";

	@Before
	public void freshServer() throws Exception {
		clean();
	}

	@Test
	public void enableWritesConfigAndDisableSaysSo() throws Exception {
		String out = run();
		assertTrue(out.contains("|[By PlugDev] Status: Error  |"));
		assertTrue(Files.readString(Path.of(CONFIG)).contains("tag: '&c[ACB] '"));
	}

	@Test
	public void broadcastNeedsPermissionAndAPlayer() throws Exception {
		// Only a player with acb.say can broadcast; the console's /ab console reaches nobody.
		String out = run("join alice acb.say", "join bob", "alice /ab hi &bthere", "alice /acb two", "bob /acb no", "/ab console");
		assertTrue(out.contains("bob: \u00A7c[ACB] \u00A7fhi \u00A7bthere "));
		assertTrue(out.contains("CONSOLE: \u00A7c[ACB] \u00A7ftwo "));
		assertTrue(out.contains("bob: You dont have the permissions to do this"));
		assertFalse(out.contains("console "));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		// The edit runs after enable has written the default config, so /acbr reads the new tag.
		String out = run("join alice acb.say acb.reload", "join bob", edit(CONFIG, "tag: '[R] '\n"), "alice /acbr",
				"alice /ab hi", "bob /acbr");
		assertTrue(out.contains("alice: Reload done!"));
		assertTrue(out.contains("CONSOLE: [R] \u00A7fhi "));
		assertTrue(out.contains("bob: You dont have the permissions to do this"));
	}

	@Test
	public void prefixEditIsSavedAndUsedByBroadcasts() throws Exception {
		String out = run("join alice acb.say acb.prefixedit", "join bob", "alice /abep &e[New]", "alice /ab hi", "bob /abep x");
		assertTrue(out.contains("alice: Prefix edit is done: \u00A7e[New] \nalice: \u00A7e[New]"));
		assertTrue(out.contains("CONSOLE: \u00A7e[New] \u00A7fhi "));
		assertTrue(out.contains("bob: You dont have permission to do this"));
		// The saved prefix gets a trailing space, which with the leading & makes SnakeYAML quote
		// it.
		assertTrue(Files.readString(Path.of(CONFIG)).contains("tag: '&e[New] '"));
	}
}
