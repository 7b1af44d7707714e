// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.block;

/**
 * The four lines of a sign block, shared with the block.
 */
public class Sign extends BlockState {
	private final String[] lines;

	Sign(String[] lines) {
		this.lines = lines;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
