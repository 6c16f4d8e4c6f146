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

	public static final PotionEffectType SPEED = register("speed");
	public static final PotionEffectType SLOWNESS = register("slowness");
	public static final PotionEffectType HASTE = register("haste");
	public static final PotionEffectType MINING_FATIGUE = register("mining_fatigue");
	public static final PotionEffectType STRENGTH = register("strength");
	public static final PotionEffectType INSTANT_HEALTH = register("instant_health");
	public static final PotionEffectType INSTANT_DAMAGE = register("instant_damage");
	public static final PotionEffectType JUMP_BOOST = register("jump_boost");
	public static final PotionEffectType NAUSEA = register("nausea");
	public static final PotionEffectType REGENERATION = register("regeneration");
	public static final PotionEffectType RESISTANCE = register("resistance");
	public static final PotionEffectType FIRE_RESISTANCE = register("fire_resistance");
	public static final PotionEffectType WATER_BREATHING = register("water_breathing");
	public static final PotionEffectType INVISIBILITY = register("invisibility");
	public static final PotionEffectType BLINDNESS = register("blindness");
	public static final PotionEffectType NIGHT_VISION = register("night_vision");
	public static final PotionEffectType HUNGER = register("hunger");
	public static final PotionEffectType WEAKNESS = register("weakness");
	public static final PotionEffectType POISON = register("poison");
	public static final PotionEffectType WITHER = register("wither");
	public static final PotionEffectType HEALTH_BOOST = register("health_boost");
	public static final PotionEffectType ABSORPTION = register("absorption");
	public static final PotionEffectType SATURATION = register("saturation");
	public static final PotionEffectType GLOWING = register("glowing");
	public static final PotionEffectType LEVITATION = register("levitation");
	public static final PotionEffectType LUCK = register("luck");
	public static final PotionEffectType SLOW_FALLING = register("slow_falling");
	public static final PotionEffectType DARKNESS = register("darkness");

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

	public PotionEffect createEffect(int duration, int amplifier) {
		return new PotionEffect(this, duration, amplifier);
	}

	public static PotionEffectType getByKey(NamespacedKey key) {
		return BY_KEY.get(key);
	}

	public static PotionEffectType getByName(String name) {
		return BY_KEY.get(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
	}

	public static PotionEffectType[] values() {
		return BY_KEY.values().toArray(new PotionEffectType[0]);
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + key + "]";
	}
}
