// Stand-in for Bukkit's ItemMeta (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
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

	boolean hasEnchants();

	boolean hasEnchant(Enchantment ench);

	int getEnchantLevel(Enchantment ench);

	Map<Enchantment, Integer> getEnchants();

	boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

	boolean removeEnchant(Enchantment ench);

	void removeEnchantments();

	void addItemFlags(ItemFlag... flags);

	void removeItemFlags(ItemFlag... flags);

	Set<ItemFlag> getItemFlags();

	boolean hasItemFlag(ItemFlag flag);

	boolean isUnbreakable();

	void setUnbreakable(boolean unbreakable);

	boolean hasEnchantmentGlintOverride();

	Boolean getEnchantmentGlintOverride();

	void setEnchantmentGlintOverride(Boolean override);

	ItemMeta clone();
}
