// Stand-in for Bukkit's PotionEffect (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.potion;

import java.util.Objects;

/** An effect of a type, for a duration in ticks, at an amplifier (0 = level I). */
public class PotionEffect {

	public static final int INFINITE_DURATION = -1;

	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;
	private final boolean ambient;
	private final boolean particles;
	private final boolean icon;

	/**
	 * Bukkit rejects a null type with an IllegalArgumentException; this stub stores it as given.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
		this.icon = icon;
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		this(type, duration, amplifier, ambient, particles, particles);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this(type, duration, amplifier, ambient, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, true);
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isInfinite() {
		return duration == INFINITE_DURATION;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public boolean isAmbient() {
		return ambient;
	}

	public boolean hasParticles() {
		return particles;
	}

	public boolean hasIcon() {
		return icon;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PotionEffect e && type.equals(e.type) && duration == e.duration && amplifier == e.amplifier
				&& ambient == e.ambient && particles == e.particles && icon == e.icon;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, duration, amplifier, ambient, particles, icon);
	}

	@Override
	public String toString() {
		// Bukkit puts an ambient effect's duration and amplifier in parentheses, e.g.
		// ":(200t-x1)"; this stub never does.
		return type.getName() + ":" + duration + "t-x" + amplifier;
	}
}
