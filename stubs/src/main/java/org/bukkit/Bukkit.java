// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static World getWorld(String name) {
		return server.world.name.equals(name) ? server.world : null;
	}

	public static Player getPlayer(String name) {
		return server.players.get(name.toLowerCase());
	}

	public static Player getPlayer(UUID id) {
		for (Player p : server.players.values()) {
			if (p.getUniqueId().equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Runs a command line (without its slash) through the plug-in that declares the command, and
	 * sends the declared usage when onCommand returns false.
	 */
	public static boolean dispatchCommand(CommandSender sender, String line) {
		String[] w = line.trim().split(" +");
		for (JavaPlugin plugin : server.plugins) {
			String usage = plugin.getUsage(w[0]);
			if (usage != null) {
				if (!plugin.onCommand(sender, new Command(w[0].toLowerCase()), w[0], Arrays.copyOfRange(w, 1, w.length))) {
					sender.sendMessage(usage);
				}
				return true;
			}
		}
		sender.sendMessage("Unknown command " + w[0]);
		return false;
	}
}
