/*
 * Stand-in for the Minecraft server, the host program that loads Bukkit plugins; the real one can't be had here.
 * It loads one plugin, enables it, runs its repeating tasks in real time and takes typed lines:
 * "join NAME [PERMISSION ...]", "NAME /command args" for that player and "/command args" for the console.
 * Each message that a player or the console gets is printed with who got it. End of input disables the plugin.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	/** Put in the queue of typed lines when the input ends; told apart by identity. */
	private static final String END = new String();
	private final PrintStream out;
	private final Properties properties = new Properties();
	private final Sender console = new Sender("CONSOLE", null);
	private final Map<String, Sender> players = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	/** java -jar stubs.jar PLUGIN.jar: runs that plugin with standard input and output. */
	public static void main(String[] args) throws Exception {
		start(new File(args[0]), new BufferedReader(new InputStreamReader(System.in)),
				new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
	}

	/** Runs the plugin in jar, or with jar null the one whose plugin.yml is on the classpath, until in ends. */
	public static void start(File jar, BufferedReader in, PrintStream out) throws Exception {
		new StandInServer(jar, out).run(in);
	}

	@SuppressWarnings("unchecked")
	private StandInServer(File jar, PrintStream out) throws Exception {
		this.out = out;
		Logger root = Logger.getLogger("");
		Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(record.getLevel() + ": " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		File settings = new File("server.properties");
		if (settings.exists()) {
			try (Reader reader = new FileReader(settings)) {
				properties.load(reader);
			}
		}
		ClassLoader loader = getClass().getClassLoader();
		if (jar != null) {
			loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, loader);
		}
		Map<String, Object> description;
		try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(yml);
		}
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, description, jar);
		Bukkit.setServer(this);
	}

	private void run(BufferedReader in) throws Exception {
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				out.println("Input failed: " + e);
			}
			lines.add(END);
		});
		plugin.onEnable();
		reader.setDaemon(true);
		reader.start();
		for (String line = null; line != END; line = lines.poll(nextDue() - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
			try {
				if (line != null && !line.isBlank()) {
					type(line.trim());
				}
				for (Task task : tasks) {
					if (task.due <= System.currentTimeMillis()) {
						task.due += task.period;
						task.run.run();
					}
				}
			} catch (Exception e) {
				out.println("Error: " + e);
			}
		}
		plugin.onDisable();
	}

	private long nextDue() {
		return tasks.stream().mapToLong(task -> task.due).min().orElse(Long.MAX_VALUE);
	}

	private void type(String line) throws Exception {
		String[] words = line.split(" ");
		if (words[0].equals("join")) {
			Person player = new Person(words[1], Arrays.asList(words).subList(2, words.length));
			players.put(player.getName(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					// Every @EventHandler method whose first parameter is PlayerJoinEvent is
					// called, with none of Bukkit's priority order or handler lists.
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerJoinEvent.class) {
						method.invoke(listener, event);
					}
				}
			}
		} else if (line.startsWith("/")) {
			dispatchCommand(console, line.substring(1));
		} else if (players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(players.get(words[0]), line.substring(words[0].length() + 2));
		} else {
			out.println("Type: join NAME [PERMISSION ...] | NAME /command [args] | /command [args]");
		}
	}

	/**
	 * Only names under plugin.yml's commands key are found; aliases and each command's permission
	 * entry are ignored, where Bukkit honours both.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Map<String, Object> command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
		}
		return true;
	}

	/**
	 * Every joined player and the console get the message whatever their permissions, where Bukkit
	 * sends only to holders of bukkit.broadcast.user.
	 */
	public int broadcastMessage(String message) {
		players.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
		return players.size() + 1;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Ticks become wall-clock time at 50 ms each, and tasks run only between typed lines rather
	 * than on Bukkit's tick loop; the id is just the task count.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
		tasks.add(new Task(run, System.currentTimeMillis() + delay * 50, Math.max(period, 1) * 50));
		return tasks.size();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	/**
	 * A fixed string, where Bukkit reports its own API version.
	 */
	public String getBukkitVersion() {
		return "standin-1.0";
	}

	public String getServerName() {
		return properties.getProperty("server-name", "Unknown Server");
	}

	public String getIp() {
		return properties.getProperty("server-ip", "");
	}

	public int getPort() {
		return Integer.parseInt(properties.getProperty("server-port", "25565"));
	}

	public String getMotd() {
		return properties.getProperty("motd", "A Minecraft Server");
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	private static class Task {
		final Runnable run;
		final long period;
		long due;

		Task(Runnable run, long due, long period) {
			this.run = run;
			this.due = due;
			this.period = period;
		}
	}

	/** The console, which holds every permission (permissions null), or the part of a player that is not Player's. */
	private class Sender implements CommandSender {
		private final String name;
		private final Collection<String> permissions;

		Sender(String name, Collection<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public void sendMessage(String message) {
			out.println(name + ": " + message);
		}

		public boolean hasPermission(String permission) {
			return permissions == null || permissions.contains(permission);
		}

		public String getName() {
			return name;
		}
	}

	private class Person extends Sender implements Player {
		Person(String name, Collection<String> permissions) {
			super(name, permissions);
		}

		public Location getLocation() {
			return new Location(() -> properties.getProperty("level-name", "world"));
		}
	}
}
