// Stand-in for Bukkit's TextDisplay.
package org.bukkit.entity;

public interface TextDisplay extends Display {
}
