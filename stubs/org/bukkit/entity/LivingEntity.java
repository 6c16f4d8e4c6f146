// Stand-in for Bukkit's LivingEntity: attributes, health, potion effects, air, equipment and AI flags.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Attributable, Damageable {
	double getEyeHeight();
	Location getEyeLocation();
	int getRemainingAir();
	void setRemainingAir(int ticks);
	int getMaximumAir();
	void setMaximumAir(int ticks);
	int getNoDamageTicks();
	void setNoDamageTicks(int ticks);
	double getLastDamage();
	void setLastDamage(double damage);
	Player getKiller();
	boolean addPotionEffect(PotionEffect effect);
	boolean addPotionEffects(Collection<PotionEffect> effects);
	boolean hasPotionEffect(PotionEffectType type);
	PotionEffect getPotionEffect(PotionEffectType type);
	void removePotionEffect(PotionEffectType type);
	Collection<PotionEffect> getActivePotionEffects();
	boolean hasLineOfSight(Entity other);
	boolean getRemoveWhenFarAway();
	void setRemoveWhenFarAway(boolean remove);
	EntityEquipment getEquipment();
	void setCanPickupItems(boolean pickup);
	boolean getCanPickupItems();
	boolean isGliding();
	boolean isSwimming();
	boolean isSleeping();
	boolean isClimbing();
	void setAI(boolean ai);
	boolean hasAI();
	void attack(Entity target);
	void swingMainHand();
	void setCollidable(boolean collidable);
	boolean isCollidable();
	void setInvisible(boolean invisible);
	boolean isInvisible();
}
