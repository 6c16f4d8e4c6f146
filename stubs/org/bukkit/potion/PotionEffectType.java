// Stand-in for Bukkit's PotionEffectType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** A potion effect type; one instance per key. */
public abstract class PotionEffectType implements Keyed {

	private static final Map<NamespacedKey, PotionEffectType> BY_KEY = new LinkedHashMap<>();

	/**
	 * Only these four types exist in this stub, while Bukkit defines every vanilla effect.
	 */
	public static final PotionEffectType SLOWNESS = register("slowness");
	public static final PotionEffectType JUMP_BOOST = register("jump_boost");
	public static final PotionEffectType FIRE_RESISTANCE = register("fire_resistance");
	public static final PotionEffectType POISON = register("poison");

	private final NamespacedKey key;

	protected PotionEffectType(NamespacedKey key) {
		this.key = key;
	}

	private static PotionEffectType register(String key) {
		PotionEffectType type = new PotionEffectType(NamespacedKey.minecraft(key)) {
		};
		BY_KEY.put(type.getKey(), type);
		return type;
	}

	@Override
	public NamespacedKey getKey() {
		return key;
	}

	/** The upper-case name, e.g. "JUMP_BOOST". */
	public String getName() {
		return key.getKey().toUpperCase(Locale.ROOT);
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + key + "]";
	}
}
