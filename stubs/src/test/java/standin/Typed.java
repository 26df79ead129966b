package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** For the plugins' tests: runs the plugin whose plugin.yml is on the test classpath in the server stand-in. */
public class Typed {
	/** Removes what an earlier run left in the working folder. */
	public static void clean() throws IOException {
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		Files.deleteIfExists(Path.of("server.properties"));
	}

	public static Path write(String path, String text) throws IOException {
		Files.createDirectories(Path.of(path).toAbsolutePath().getParent());
		return Files.writeString(Path.of(path), text);
	}

	/** A step that writes the file while the plugin runs. */
	public static Callable<Path> edit(String path, String text) {
		return () -> write(path, text);
	}

	/**
	 * Enables the plugin, takes the steps in order (a String is a typed line, an Integer a pause in milliseconds,
	 * a Callable something done at that point), disables it at the end and returns all that was printed.
	 */
	public static String run(Object... steps) throws Exception {
		Iterator<Object> next = List.of(steps).iterator();
		BufferedReader in = new BufferedReader(Reader.nullReader()) {
			@Override
			public String readLine() throws IOException {
				try {
					while (next.hasNext()) {
						Object step = next.next();
						if (step instanceof String line) {
							return line;
						} else if (step instanceof Integer millis) {
							Thread.sleep(millis);
						} else {
							((Callable<?>) step).call();
						}
					}
					return null;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer.start(null, in, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}
}
