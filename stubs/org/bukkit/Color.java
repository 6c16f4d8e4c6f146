// Stand-in for Bukkit's Color (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

/** An RGB colour, equal by value. */
public final class Color {

	public static final Color RED = fromRGB(0xFF0000);
	public static final Color YELLOW = fromRGB(0xFFFF00);
	public static final Color GREEN = fromRGB(0x008000);

	private final int rgb;

	private Color(int rgb) {
		// Bits above 24 are dropped here; Bukkit's fromRGB throws IllegalArgumentException for
		// them.
		this.rgb = rgb & 0xFFFFFF;
	}

	public static Color fromRGB(int rgb) {
		return new Color(rgb);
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
