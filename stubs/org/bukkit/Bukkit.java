// Stand-in for Bukkit's Bukkit: the static facade over the running server (set by the stand-in console).
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.Recipe;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }

	/** Sets the running server (the stand-in console does, at each start). */
	public static void setServer(Server server) {
		// Overwrites any earlier server, so a restart in the same JVM works here; Bukkit's own
		// setServer throws UnsupportedOperationException once a server is set.
		Bukkit.server = server;
	}

	public static Logger getLogger() { return server.getLogger(); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Player getPlayer(UUID id) { return server.getPlayer(id); }
	public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static ServicesManager getServicesManager() { return server.getServicesManager(); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
	public static Recipe getRecipe(NamespacedKey recipeKey) { return server.getRecipe(recipeKey); }
	public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
	public static Iterator<Recipe> recipeIterator() { return server.recipeIterator(); }
	public static Merchant createMerchant(String title) { return server.createMerchant(title); }
	public static PlayerProfile createPlayerProfile(UUID uniqueId, String name) { return server.createPlayerProfile(uniqueId, name); }
	public static BlockData createBlockData(Material material) { return server.createBlockData(material); }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
}
