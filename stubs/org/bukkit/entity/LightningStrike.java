// Stand-in for Bukkit's LightningStrike: strikes are recorded as entities of the world.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
