// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Keeps only the blocks that were asked for; a new one is AIR.
 */
public class World {
	final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	World(String name) {
		this.name = name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
	}
}
