// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final Set<String> permissions;
	private final UUID id;
	private Location location;

	/**
	 * The UUID follows from the name, as on a server in offline mode, so a player who joins again is
	 * known again.
	 */
	public Player(String name, Set<String> permissions, Location location) {
		super(name);
		this.permissions = permissions;
		this.location = location;
		id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(id) == this;
	}
}
