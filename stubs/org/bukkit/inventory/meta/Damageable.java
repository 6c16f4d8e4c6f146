// Stand-in for Bukkit's item Damageable meta (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory.meta;

/** Meta of an item that wears: the damage taken so far. */
public interface Damageable extends ItemMeta {

	int getDamage();

	void setDamage(int damage);
}
