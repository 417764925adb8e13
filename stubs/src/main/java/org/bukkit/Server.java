// Stand-in for a Minecraft server (see README.md): the server part of the Bukkit API that RankedPvP
// calls, and a console that loads the plug-in and turns typed lines into joins, chat, deaths and
// player commands. Run: Server PLUGIN_JAR, in the server's folder.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	/** Where the console, every player's messages and the broadcasts are printed. */
	public final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final File folder;
	/** Everyone who ever joined, UUID to last name, kept in players.txt across restarts. */
	private final Map<UUID, String> known = new LinkedHashMap<>();
	private final Map<String, Player> online = new HashMap<>();
	private JavaPlugin plugin;

	public Server(File folder, PrintStream out) throws IOException {
		this.folder = folder;
		this.out = out;
		File players = new File(folder, "players.txt");
		if(players.exists()){
			for(String line : Files.readAllLines(players.toPath())){
				known.put(UUID.fromString(line.substring(0, 36)), line.substring(37));
			}
		}
		Bukkit.server = this;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	/** The player who joined last under this name; else the UUID that a join under it would get. */
	OfflinePlayer getOfflinePlayer(String name){
		UUID uuid = uuid(name);
		for(Map.Entry<UUID, String> entry : known.entrySet()){
			if(entry.getValue().equals(name)){
				uuid = entry.getKey();
			}
		}
		UUID found = uuid;
		return () -> found;
	}

	/** The UUID that a join under this name gets when none is typed. */
	private static UUID uuid(String name){
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	/** Loads and enables the plug-in of a jar or a folder of classes, with its folder under plugins/. */
	public JavaPlugin load(File jar) throws Exception {
		plugin = JavaPlugin.load(jar, new File(folder, "plugins"));
		return plugin;
	}

	/** Runs one typed line; false once the line is stop. */
	public boolean run(String line) throws IOException {
		String[] words = line.trim().split(" +", 3);
		Player player = words.length > 1 ? online.get(words[1]) : null;
		Player other = words.length > 2 ? online.get(words[2]) : null;
		if(words[0].equals("join") && words.length > 1){
			UUID uuid = words.length > 2 ? UUID.fromString(words[2]) : uuid(words[1]);
			player = new Player(words[1], uuid, known.containsKey(uuid));
			known.put(uuid, words[1]);
			List<String> lines = new ArrayList<>();
			known.forEach((id, name) -> lines.add(id + " " + name));
			Files.write(new File(folder, "players.txt").toPath(), lines);
			online.values().removeIf(p -> p.getUniqueId().equals(uuid));
			online.put(words[1], player);
			out.println(words[1] + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if(words[0].equals("chat") && player != null && words.length > 2){
			if(words[2].startsWith("/")){
				String[] command = words[2].substring(1).split(" +");
				PluginCommand pc = plugin.getCommand(command[0].toLowerCase());
				if(pc == null){
					player.sendMessage("Unknown command.");
				} else {
					pc.execute(player, command[0], Arrays.copyOfRange(command, 1, command.length));
				}
			} else {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[2]);
				pluginManager.callEvent(event);
				out.println(String.format(event.getFormat(), player.getName(), event.getMessage()));
			}
		} else if(words[0].equals("kill") && player != null && other != null || words[0].equals("die") && player != null){
			Player victim = other != null ? other : player;
			victim.setKiller(other != null ? player : null);
			PlayerDeathEvent event = new PlayerDeathEvent(victim, victim.getName() + (other != null ? " was slain by " + player.getName() : " died"));
			pluginManager.callEvent(event);
			if(event.getDeathMessage() != null){
				out.println(event.getDeathMessage());
			}
		} else if(words[0].equals("stop")){
			plugin.onDisable();
			return false;
		} else {
			out.println("Type: join NAME [UUID], chat NAME MESSAGE, chat NAME /COMMAND, kill KILLER VICTIM, die NAME, stop (a NAME that has joined)");
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while(server.run(line == null ? "stop" : line));
	}

}
