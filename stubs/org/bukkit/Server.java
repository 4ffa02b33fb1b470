// Stand-in for the Minecraft server, not the real one: loads the plug-in that plugin.yml names and reads console lines.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final File folder;
	public final PrintStream out;
	public final String name;
	final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console;
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;

	public Server(File folder, PrintStream out) throws ReflectiveOperationException {
		this.folder = folder;
		this.out = out;
		console = new ConsoleCommandSender(out);
		Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		name = (String) description.get("name");
		commands = (Map<?, ?>) description.get("commands");
		Bukkit.server = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			boolean op = words.length > 3 && words[3].equals("op");
			Player player = new Player(out, words[1], Integer.parseInt(words[2]), op, List.of(words).subList(op ? 4 : 3, words.length));
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0].toLowerCase())) {
			dispatch(players.get(words[0].toLowerCase()), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else if (!words[0].isEmpty()) {
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		if (!commands.containsKey(label.toLowerCase())) {
			sender.sendMessage("Unknown command: " + label);
			return;
		}
		try {
			plugin.onCommand(sender, new Command(label.toLowerCase()), label, args);
		} catch (RuntimeException e) {
			// Bukkit wraps an exception thrown while running a command in a CommandException; this
			// stub prints the stack trace to the output and goes on.
			e.printStackTrace(out);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server(new File("plugins"), System.out);
		Scanner in = new Scanner(System.in);
		String line;
		while (in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop")) {
			server.run(line);
		}
		server.stop();
	}
}
