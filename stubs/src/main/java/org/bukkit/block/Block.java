// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private String[] lines;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		lines = type == Material.SIGN_POST ? new String[] { "", "", "", "" } : null;
	}

	public BlockState getState() {
		return lines == null ? new BlockState() : new Sign(lines);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}
}
