/*
 * Returns the attribute, potion effect, particle and entity type constants used for attack damage,
 * maximum health, scale, slowness, dripping lava and chest minecarts, and answers true when asked
 * whether entity size can be changed.
 */
package com.MT.xxxtrigger50xxx;

import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffectType;

/**
 * Maps the API names that differ between server versions. This one holds the 1.21 names.
 */
public class VersionAdapter {

	public Attribute getAttackAttribute() {
		return Attribute.GENERIC_ATTACK_DAMAGE;
	}

	public Attribute getMaxHealthAttribute() {
		return Attribute.GENERIC_MAX_HEALTH;
	}

	public Attribute getScaleAttribute() {
		return Attribute.GENERIC_SCALE;
	}

	public boolean canModifyEntitySize() {
		return true;
	}

	public PotionEffectType getSlownessEffect() {
		return PotionEffectType.SLOWNESS;
	}

	public Particle getDrippingLavaParticle() {
		return Particle.DRIPPING_LAVA;
	}

	public EntityType getMinecartChestEntityType() {
		return EntityType.CHEST_MINECART;
	}
}
