// Stand-in for Bukkit's BlastFurnace.
package org.bukkit.block;

public interface BlastFurnace extends Furnace {
}
