// Stand-in for Bukkit's ItemMeta (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataHolder;

/** An item's name, lore, model data, enchantments, flags and persistent data. */
public interface ItemMeta extends PersistentDataHolder, Cloneable {

	boolean hasDisplayName();

	/** The display name, "" when unset. */
	String getDisplayName();

	void setDisplayName(String name);

	boolean hasItemName();

	/** The item name, "" when unset. */
	String getItemName();

	void setItemName(String name);

	boolean hasLore();

	/** A copy of the lore, or null. */
	List<String> getLore();

	void setLore(List<String> lore);

	boolean hasCustomModelData();

	int getCustomModelData();

	void setCustomModelData(Integer data);

	void setEnchantmentGlintOverride(Boolean override);
}
