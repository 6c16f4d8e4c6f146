// Stand-in for Bukkit's LlamaSpit.
package org.bukkit.entity;

public interface LlamaSpit extends Projectile {
}
