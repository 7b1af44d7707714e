// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
