// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.command;

/**
 * Prints every message it receives with its name.
 */
public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
