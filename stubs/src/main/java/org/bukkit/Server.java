// Stand-in for the game server, written for this plug-in alone; not the real thing.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the plug-in jars named on its command line, enables them, runs console lines from standard
 * input and disables them on "stop" or at the end of input. It holds one world, "world", kept in
 * memory only.
 */
public class Server {
	final World world = new World("world");
	final Map<String, Player> players = new HashMap<>();
	final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("CONSOLE");

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.server = server;
		for (String jar : args) {
			JavaPlugin plugin = JavaPlugin.load(new File(jar));
			server.plugins.add(plugin);
			plugin.onEnable();
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line.trim());
			} catch (Exception e) {
				System.out.println("Bad line \"" + line + "\": " + e);
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}

	private void run(String line) {
		String[] w = line.split(" +");
		switch (w[0]) {
		case "":
			return;
		case "join":
			// A joining player starts at 0 64 0 holding exactly the listed permissions, and no
			// join event reaches the plug-in, unlike a real server, which fires PlayerJoinEvent.
			Player joined = new Player(w[1], new HashSet<>(Arrays.asList(w).subList(2, w.length)), new Location(world, 0, 64, 0));
			players.put(w[1].toLowerCase(), joined);
			System.out.println(w[1] + " joined with UUID " + joined.getUniqueId());
			return;
		case "quit":
			// Quitting only drops the player from the map; a real server fires PlayerQuitEvent
			// first.
			players.remove(w[1].toLowerCase());
			return;
		case "set":
			block(w, 1).setType(Material.valueOf(w[4]));
			return;
		case "block":
			Block b = block(w, 1);
			System.out.println(b.getType() + (b.getState() instanceof Sign s ? " " + s.getLine(0) + "|" + s.getLine(1) + "|" + s.getLine(2) + "|" + s.getLine(3) : ""));
			return;
		case "where":
			System.out.println(w[1] + " is at " + Bukkit.getPlayer(w[1]).getLocation());
			return;
		}
		if (line.startsWith("/")) {
			Bukkit.dispatchCommand(console, line.substring(1));
			return;
		}
		Player p = Bukkit.getPlayer(w[0]);
		if (p == null) {
			System.out.println("No player " + w[0] + " is online");
		} else if (w[1].startsWith("/")) {
			Bukkit.dispatchCommand(p, line.substring(line.indexOf('/') + 1));
		} else if (w[1].equals("sign")) {
			// The sign is placed with its lines as the event left them.
			SignChangeEvent e = new SignChangeEvent(p, Arrays.copyOf((line.split(" +", 6)[5] + "|||").split("\\|", -1), 4));
			pluginManager.callEvent(e);
			Block b = block(w, 2);
			b.setType(Material.SIGN_POST);
			Sign sign = (Sign) b.getState();
			for (int i = 0; i < 4; i++) {
				sign.setLine(i, e.getLine(i));
			}
		} else if (w[1].equals("break")) {
			BlockBreakEvent e = new BlockBreakEvent(block(w, 2), p);
			pluginManager.callEvent(e);
			if (!e.isCancelled()) {
				e.getBlock().setType(Material.AIR);
			}
		} else if (w[1].equals("click") || w[1].equals("step")) {
			pluginManager.callEvent(new PlayerInteractEvent(p, w[1].equals("click") ? Action.RIGHT_CLICK_BLOCK : Action.PHYSICAL, block(w, 2)));
		} else {
			System.out.println("Unknown line: " + line);
		}
	}

	/**
	 * The block at the three coordinates that start at w[from].
	 */
	private Block block(String[] w, int from) {
		return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}
}
