// Stand-in for Bukkit's ChatColor (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

/** Legacy chat colours and formats; toString() gives the "§"+code form. */
public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public char getChar() {
		return code;
	}

	public boolean isFormat() {
		return code >= 'k' && code <= 'o';
	}

	public boolean isColor() {
		return !isFormat() && this != RESET;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	public static ChatColor getByChar(char c) {
		for (ChatColor color : values()) {
			if (color.code == Character.toLowerCase(c)) {
				return color;
			}
		}
		return null;
	}

	/** Removes every "§"+code pair; null stays null. */
	public static String stripColor(String input) {
		if (input == null) {
			return null;
		}
		return input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
	}

	/** Turns altChar+code (e.g. "&a") into "§a". */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
