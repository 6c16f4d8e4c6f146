// Stand-in for Bukkit's Fireball: flies along its direction each tick and explodes on the first solid block.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Fireball extends Projectile, Explosive {
	void setDirection(Vector direction);
}
