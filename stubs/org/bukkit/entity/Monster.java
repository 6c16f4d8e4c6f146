// Stand-in for Bukkit's Monster (zombies, spiders, skeletons, creepers...).
package org.bukkit.entity;

public interface Monster extends Creature {
}
