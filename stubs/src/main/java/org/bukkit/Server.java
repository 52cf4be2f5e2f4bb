// Stand-in Minecraft server, which no reachable registry serves: it loads one plug-in, does the
// host's part for the Bukkit API calls it makes, and takes console lines from a person.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.yaml.snakeyaml.Yaml;

public class Server {

	/** Online players by their name in lower case. */
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Set<String> defaultPermissions = new HashSet<>();
	private final Set<String> ops = new HashSet<>();
	private final Set<String> outgoing = new HashSet<>();
	private final Map<String, PluginMessageListener> incoming = new HashMap<>();
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
	private final CommandSender console = new Console();
	private final PrintStream out;
	private final JavaPlugin plugin;

	/** Loads the plug-in whose plugin.yml and classes the loader holds, into folder/<name>. */
	@SuppressWarnings("unchecked")
	public Server(ClassLoader loader, File folder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		for (Map.Entry<String, Map<String, Object>> c : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			commands.put(c.getKey(), new Command(c.getKey(), (String) c.getValue().get("usage")));
		}
		for (Map.Entry<String, Map<String, Object>> p : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet()) {
			if (Boolean.TRUE.equals(p.getValue().get("default"))) {
				defaultPermissions.add(p.getKey());
			}
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, (String) description.get("name")));
		plugin.onEnable();
	}

	/** Starts the plug-in jar named first on the command line and reads console lines. */
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]).getAbsoluteFile();
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Server server = new Server(loader, jar.getParentFile(), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.command(line == null ? "stop" : line));
	}

	/** Runs one console line; false once the server has stopped. */
	public boolean command(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].equals("join")) {
			player = new Client(words[1]);
			players.put(words[1].toLowerCase(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			for (Map.Entry<Method, Listener> handler : handlers) {
				if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
					handler.getKey().invoke(handler.getValue(), event);
				}
			}
		} else if (words[0].equals("op")) {
			ops.add(words[1].toLowerCase());
		} else if (words[0].matches("quit|as|mod") && player == null) {
			out.println(words[1] + " is not online");
		} else if (words[0].equals("quit")) {
			players.remove(words[1].toLowerCase());
		} else if (words[0].equals("as")) {
			dispatch(player, Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("mod")) {
			incoming.get("age").onPluginMessageReceived("age", player, words[2].getBytes());
		} else if (!line.isBlank()) {
			dispatch(console, words);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words) {
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
				sender.sendMessage(usage);
			}
		}
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	/** The stand-in server is its own plugin manager. */
	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			// Only public methods are found here, because getMethods is used, whereas Bukkit also
			// registers a listener's non-public @EventHandler methods; handlers also run in
			// registration order, with no event priority.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(Map.entry(method, listener));
			}
		}
	}

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.add(channel);
	}

	public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
		incoming.put(channel, listener);
	}

	private class Console implements CommandSender {

		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}

	}

	private class Client implements Player {

		private final String name;

		Client(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			// Here an op holds every permission, and other players get only permissions whose
			// default is true; Bukkit withholds from ops a permission whose default is false, and
			// it also honours the op and not op defaults.
			return ops.contains(name.toLowerCase()) || defaultPermissions.contains(permission);
		}

		public String getName() {
			return name;
		}

		public boolean isOnline() {
			return players.containsValue(this);
		}

		public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
			// A channel not registered for outgoing messages is dropped silently here, whereas
			// Bukkit throws when a plug-in sends on it.
			if (outgoing.contains(channel)) {
				out.println("[" + name + "'s client] " + channel + ": " + new String(message));
			}
		}

	}

}
