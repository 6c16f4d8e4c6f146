// Stand-in for Bukkit's Particle: names only; particles are accepted and ignored.
package org.bukkit;

public enum Particle {
	ASH, CAMPFIRE_COSY_SMOKE, CAMPFIRE_SIGNAL_SMOKE, CLOUD, COMPOSTER, DRIPPING_LAVA, DRIPPING_WATER, DUST, FLAME,
	LARGE_SMOKE, SMOKE;

	/** Colour data of DUST particles. */
	public static class DustOptions {
		private final Color color;
		private final float size;

		/**
		 * A null colour is accepted here; Bukkit's constructor throws.
		 */
		public DustOptions(Color color, float size) {
			this.color = color;
			this.size = size;
		}
	}
}
