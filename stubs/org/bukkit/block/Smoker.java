// Stand-in for Bukkit's Smoker.
package org.bukkit.block;

public interface Smoker extends Furnace {
}
