// Stand-in for the AdvancedChests chest manager: with no such plugin installed no location holds an advanced chest.
package us.lynuxcraft.deadsilenceiv.advancedchests;

import org.bukkit.Location;

import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;

public class ChestManager {
	public AdvancedChest<?, ?> getAdvancedChest(Location location) {
		return null;
	}
}
