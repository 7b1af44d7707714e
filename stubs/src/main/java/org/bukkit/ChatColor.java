// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit;

public enum ChatColor {
	YELLOW('e'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])", "\u00A7$1");
	}
}
