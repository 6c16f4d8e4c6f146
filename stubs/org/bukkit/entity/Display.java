// Stand-in for Bukkit's Display: a display entity; its transformation, glow colour and looks are kept and read back.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.util.Transformation;

public interface Display extends Entity {
	Transformation getTransformation();
	void setTransformation(Transformation transformation);
	int getInterpolationDuration();
	void setInterpolationDuration(int duration);
	int getInterpolationDelay();
	void setInterpolationDelay(int ticks);
	int getTeleportDuration();
	void setTeleportDuration(int duration);
	float getViewRange();
	void setViewRange(float range);
	float getShadowRadius();
	void setShadowRadius(float radius);
	float getShadowStrength();
	void setShadowStrength(float strength);
	float getDisplayWidth();
	void setDisplayWidth(float width);
	float getDisplayHeight();
	void setDisplayHeight(float height);
	Billboard getBillboard();
	void setBillboard(Billboard billboard);
	Color getGlowColorOverride();
	void setGlowColorOverride(Color color);
	Brightness getBrightness();
	void setBrightness(Brightness brightness);

	/** How the display turns to face the viewer. */
	enum Billboard {
		FIXED, VERTICAL, HORIZONTAL, CENTER
	}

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

		public int getBlockLight() { return blockLight; }
		public int getSkyLight() { return skyLight; }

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
