// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.block;

public class BlockState {
}
