// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit;

public enum Material {
	AIR, BEDROCK, GOLD_PLATE, IRON_BLOCK, SIGN_POST
}
