// Stand-in for Bukkit's Attribute (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.attribute;

import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Entity attributes of Minecraft 1.21.0/1 (still an enum at that level). */
public enum Attribute implements Keyed {
	GENERIC_MAX_HEALTH, GENERIC_FOLLOW_RANGE, GENERIC_MOVEMENT_SPEED, GENERIC_ATTACK_DAMAGE, GENERIC_SCALE,
	GENERIC_GRAVITY;

	@Override
	public NamespacedKey getKey() {
		return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT).replaceFirst("_", "."));
	}
}
