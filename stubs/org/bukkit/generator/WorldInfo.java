// Stand-in for Bukkit's WorldInfo: the fixed facts of a world.
package org.bukkit.generator;

import org.bukkit.World;

public interface WorldInfo {
	String getName();
	World.Environment getEnvironment();
}
