// Stand-in for Bukkit's HumanEntity: a player's inventory, the view open on screen, cursor, game mode and food.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	@Override
	String getName();
	@Override
	PlayerInventory getInventory();
	Inventory getEnderChest();
	InventoryView getOpenInventory();
	InventoryView openInventory(Inventory inventory);
	void openInventory(InventoryView inventory);
	InventoryView openMerchant(Merchant merchant, boolean force);
	void closeInventory();
	@Deprecated
	ItemStack getItemInHand();
	@Deprecated
	void setItemInHand(ItemStack item);
	ItemStack getItemOnCursor();
	void setItemOnCursor(ItemStack item);
	boolean hasCooldown(Material material);
	int getCooldown(Material material);
	void setCooldown(Material material, int ticks);
	GameMode getGameMode();
	void setGameMode(GameMode mode);
	boolean isBlocking();
	int getFoodLevel();
	void setFoodLevel(int value);
	float getSaturation();
	void setSaturation(float value);
}
