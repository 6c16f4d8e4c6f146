// Stand-in implementation of Bukkit's FurnaceInventory (for running the plugin without a Minecraft server).
package standin;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Three slots: 0 smelting, 1 fuel, 2 result (furnace, smoker, blast furnace). */
public class StandInFurnaceInventory extends StandInInventory implements FurnaceInventory {

	public StandInFurnaceInventory(InventoryHolder holder, InventoryType type) {
		super(holder, 3, type.getDefaultTitle(), type);
	}

	@Override
	public void setResult(ItemStack stack) {
		setItem(2, stack);
	}
}
