// Stand-in for Bukkit's Damageable entity: health that damage lowers; at 0 the entity dies.
package org.bukkit.entity;

public interface Damageable extends Entity {
	void damage(double amount);
	void damage(double amount, Entity source);
	void setHealth(double health);
}
