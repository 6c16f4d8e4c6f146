// Stand-in for Bukkit's Display: a display entity; its transformation, glow colour and looks are kept and read back.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.util.Transformation;

public interface Display extends Entity {
	Transformation getTransformation();
	void setTransformation(Transformation transformation);
	void setTeleportDuration(int duration);
	void setViewRange(float range);
	void setShadowStrength(float strength);
	Color getGlowColorOverride();
	void setGlowColorOverride(Color color);
	void setBrightness(Brightness brightness);

	/** Block and sky light levels (0 to 15) a display is drawn with. */
	final class Brightness {
		private final int blockLight;
		private final int skyLight;

		public Brightness(int blockLight, int skyLight) {
			if (blockLight < 0 || blockLight > 15 || skyLight < 0 || skyLight > 15) {
				throw new IllegalArgumentException("Light levels must be from 0 to 15");
			}
			this.blockLight = blockLight;
			this.skyLight = skyLight;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Brightness b && b.blockLight == blockLight && b.skyLight == skyLight;
		}

		@Override
		public int hashCode() {
			return blockLight * 16 + skyLight;
		}
	}
}
