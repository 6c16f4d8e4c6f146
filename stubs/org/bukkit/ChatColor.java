// Stand-in for Bukkit's ChatColor (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

/** Legacy chat colours and formats; toString() gives the "§"+code form. */
public enum ChatColor {
	DARK_GREEN('2'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l'),
	ITALIC('o');

	public static final char COLOR_CHAR = '\u00A7';

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	/** Removes every "§"+code pair; null stays null. */
	public static String stripColor(String input) {
		if (input == null) {
			return null;
		}
		return input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
	}
}
