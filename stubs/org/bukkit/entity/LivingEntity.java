// Stand-in for Bukkit's LivingEntity: attributes, health, potion effects, air, equipment and AI flags.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Attributable, Damageable {
	Location getEyeLocation();
	int getRemainingAir();
	void setRemainingAir(int ticks);
	int getMaximumAir();
	boolean addPotionEffect(PotionEffect effect);
	boolean hasPotionEffect(PotionEffectType type);
	PotionEffect getPotionEffect(PotionEffectType type);
	void removePotionEffect(PotionEffectType type);
	EntityEquipment getEquipment();
	boolean isClimbing();
	void setAI(boolean ai);
	void setCollidable(boolean collidable);
	void setInvisible(boolean invisible);
}
