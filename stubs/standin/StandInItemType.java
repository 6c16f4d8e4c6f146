// Stand-in implementation of Bukkit's ItemType (for running the plugin without a Minecraft server).
package standin;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;

/** The item form of a Material, equal by material. */
public record StandInItemType(Material material) implements ItemType {

	@Override
	public ItemStack createItemStack() {
		return new ItemStack(material);
	}

	@Override
	public NamespacedKey getKey() {
		return material.getKey();
	}
}
