// Stand-in for Bukkit's Server: worlds, players, plugins, services, scheduler, recipes and commands (standin.StandInServer).
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only part of Bukkit's Server interface, which has many more methods.
 */
public interface Server {
	Logger getLogger();

	World getWorld(String name);
	World createWorld(WorldCreator creator);

	Collection<? extends Player> getOnlinePlayers();
	Player getPlayer(String name);
	Player getPlayer(UUID id);
	OfflinePlayer getOfflinePlayer(UUID id);

	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
	ServicesManager getServicesManager();
	ConsoleCommandSender getConsoleSender();
	PluginCommand getPluginCommand(String name);
	boolean dispatchCommand(CommandSender sender, String commandLine);

	Recipe getRecipe(NamespacedKey recipeKey);
	boolean addRecipe(Recipe recipe);
	Iterator<Recipe> recipeIterator();

	Merchant createMerchant(String title);
	PlayerProfile createPlayerProfile(UUID uniqueId, String name);
	BlockData createBlockData(Material material);
	Inventory createInventory(InventoryHolder owner, int size, String title);
}
