// Stand-in for an AdvancedChests chest page: one page's Bukkit inventory.
package us.lynuxcraft.deadsilenceiv.advancedchests.chest.gui.page;

import org.bukkit.inventory.Inventory;

public interface ChestPage<T> {
	Inventory getBukkitInventory();
}
