// Stand-in for Bukkit's Color (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

/** An RGB colour, equal by value. */
public final class Color {

	public static final Color WHITE = fromRGB(0xFFFFFF);
	public static final Color SILVER = fromRGB(0xC0C0C0);
	public static final Color GRAY = fromRGB(0x808080);
	public static final Color BLACK = fromRGB(0x000000);
	public static final Color RED = fromRGB(0xFF0000);
	public static final Color MAROON = fromRGB(0x800000);
	public static final Color YELLOW = fromRGB(0xFFFF00);
	public static final Color OLIVE = fromRGB(0x808000);
	public static final Color LIME = fromRGB(0x00FF00);
	public static final Color GREEN = fromRGB(0x008000);
	public static final Color AQUA = fromRGB(0x00FFFF);
	public static final Color TEAL = fromRGB(0x008080);
	public static final Color BLUE = fromRGB(0x0000FF);
	public static final Color NAVY = fromRGB(0x000080);
	public static final Color FUCHSIA = fromRGB(0xFF00FF);
	public static final Color PURPLE = fromRGB(0x800080);
	public static final Color ORANGE = fromRGB(0xFFA500);

	private final int rgb;

	private Color(int rgb) {
		this.rgb = rgb & 0xFFFFFF;
	}

	public static Color fromRGB(int rgb) {
		return new Color(rgb);
	}

	public static Color fromRGB(int red, int green, int blue) {
		return new Color((red << 16) | (green << 8) | blue);
	}

	public int asRGB() {
		return rgb;
	}

	public int getRed() {
		return (rgb >> 16) & 0xFF;
	}

	public int getGreen() {
		return (rgb >> 8) & 0xFF;
	}

	public int getBlue() {
		return rgb & 0xFF;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color other && other.rgb == rgb;
	}

	@Override
	public int hashCode() {
		return rgb;
	}

	@Override
	public String toString() {
		return "Color:[rgb0x" + Integer.toHexString(rgb).toUpperCase() + "]";
	}
}
