// Stand-in for Bukkit's Breedable.
package org.bukkit.entity;

public interface Breedable extends Ageable {
}
