// Stand-in for Bukkit's Mob: a living entity with a target.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
	void setTarget(LivingEntity target);
	LivingEntity getTarget();
}
