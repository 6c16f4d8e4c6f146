// Stand-in for Bukkit's Particle: names only; particles are accepted and ignored.
package org.bukkit;

public enum Particle {
	ASH, BLOCK, BUBBLE, CAMPFIRE_COSY_SMOKE, CAMPFIRE_SIGNAL_SMOKE, CLOUD, COMPOSTER, CRIT, DRIPPING_LAVA, DRIPPING_WATER, DUST,
	ELECTRIC_SPARK, END_ROD, ENCHANT, EXPLOSION, EXPLOSION_EMITTER, FIREWORK, FLAME, HAPPY_VILLAGER, HEART, ITEM, LARGE_SMOKE, LAVA,
	NOTE, PORTAL, SMOKE, SNOWFLAKE, SOUL_FIRE_FLAME, SPLASH, WHITE_ASH, WITCH;

	/** Colour data of DUST particles. */
	public static class DustOptions {
		private final Color color;
		private final float size;

		public DustOptions(Color color, float size) {
			this.color = color;
			this.size = size;
		}

		public Color getColor() { return color; }
		public float getSize() { return size; }
	}
}
