// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK, PHYSICAL
}
