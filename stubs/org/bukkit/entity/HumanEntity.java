// Stand-in for Bukkit's HumanEntity: a player's inventory, the view open on screen, cursor, game mode and food.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	@Override
	String getName();
	@Override
	PlayerInventory getInventory();
	InventoryView getOpenInventory();
	InventoryView openInventory(Inventory inventory);
	InventoryView openMerchant(Merchant merchant, boolean force);
	void closeInventory();
	GameMode getGameMode();
	int getFoodLevel();
	void setFoodLevel(int value);
}
