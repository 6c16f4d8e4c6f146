/*
 * Routes Bukkit events to the plugin's devices and movers. Placing an item tagged with a device
 * name builds the registered class by reflection at the placed block, then sets its block type and
 * placer and runs compute. Breaking removes the device and drops its inventory and its item in
 * place of the block's own drops. A right-click goes in turn to the delay set, the Wire Tool, the
 * device's own handler and its GUI. Static helpers test for players near a location and block a
 * player's right-clicks for a number of ticks.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pipe;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * The device event hub: placing, breaking and opening devices, clicks in their GUIs, the Wire and
 * Pipe Tools, and the Human Teleporter's sneak.
 */
public class MinetorioListener implements Listener {

	/** Device classes by device name; each has a public (Location) constructor. */
	public static HashMap<String, Class<? extends Device>> deviceClasses = new HashMap<String, Class<? extends Device>>();

	/** Players whose right-clicks are ignored for a while. */
	private static HashSet<UUID> delayed = new HashSet<UUID>();

	@EventHandler
	public void onPlace(BlockPlaceEvent event) {
		// Movers come first: when Mover.onPlace returns true, no device is built.
		if (event.isCancelled() || Mover.onPlace(event)) {
			return;
		}
		ItemStack item = event.getItemInHand();
		if (item == null || !item.hasItemMeta()) {
			return;
		}
		// The device name sits in the item's persistent data. An item without the tag, or with a
		// name that is not registered, places as an ordinary block.
		String name = item.getItemMeta().getPersistentDataContainer().get(Device.isDeviceItemKey, PersistentDataType.STRING);
		Class<? extends Device> deviceClass = name == null ? null : deviceClasses.get(name);
		if (deviceClass == null) {
			return;
		}
		Block block = event.getBlockPlaced();
		Device device;
		try {
			// Any reflective failure, such as a missing (Location) constructor, cancels the
			// placement so that no block is left without its device.
			device = deviceClass.getDeclaredConstructor(Location.class).newInstance(block.getLocation());
		} catch (ReflectiveOperationException e) {
			MineMain.getPlugin().getLogger().warning("Could not build " + name + ": " + e);
			event.setCancelled(true);
			return;
		}
		// The placed block is swapped for the device's own block type when the two differ.
		if (block.getType() != device.getPlaceType()) {
			block.setType(device.getPlaceType());
		}
		// The placer is recorded before compute runs.
		device.setPlacerUUID(event.getPlayer().getUniqueId().toString());
		device.compute();
	}

	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		if (event.isCancelled()) {
			return;
		}
		Block block = event.getBlock();
		// Mover blocks are checked before devices, and their vanilla drops are turned off.
		if (Mover.isMover(block.getLocation())) {
			event.setDropItems(false);
			Mover.onBreak(block);
			return;
		}
		Device device = Device.getDevice(block);
		if (device == null) {
			return;
		}
		// Only the device item drops, at the block's centre, after the device's inventory.
		event.setDropItems(false);
		device.removeDevice();
		device.dropInventory();
		block.getWorld().dropItem(block.getLocation().add(0.5, 0.5, 0.5), device.getDeviceStack());
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onInteract(PlayerInteractEvent event) {
		// Bukkit fires this event once for each hand. Skipping the off hand keeps one click from
		// being handled twice.
		if (event.isCancelled() || event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() == EquipmentSlot.OFF_HAND) {
			return;
		}
		Player player = event.getPlayer();
		Block block = event.getClickedBlock();
		Device device = Device.getDevice(block);
		ItemStack item = event.getItem();
		if (device == null) {
			// The Pipe Tool only acts on blocks that are not devices. The delay check below comes
			// after this branch, so the delay never blocks it.
			if (MineItems.isIndustrialItem(item, "Pipe Tool")) {
				event.setCancelled(true);
				Pipe.togglePipe(block, player);
			}
			return;
		}
		if (delayed.contains(player.getUniqueId())) {
			event.setCancelled(true);
			return;
		}
		// If the device does not take the Wire Tool click, the click falls through to
		// onRightClick.
		if (MineItems.isIndustrialItem(item, "Wire Tool") && device.onWireRightClick(event)) {
			event.setCancelled(true);
			return;
		}
		if (device.onRightClick(event)) {
			event.setCancelled(true);
			return;
		}
		// Cancelling stops the vanilla interaction of a device block that is not openable.
		if (!device.isOpenable()) {
			event.setCancelled(true);
			return;
		}
		// The GUI is refreshed before it opens so that it shows current contents. An openable
		// device with no UI keeps the vanilla interaction.
		if (device.isUseUI()) {
			event.setCancelled(true);
			device.updateUI();
			player.openInventory(device.getInventory());
		}
	}

	/**
	 * Clicks in a device GUI: free in its clickable slots, otherwise cancelled and handed to
	 * onUIClick. A shift-click from the player's inventory is allowed only when the GUI has
	 * clickable slots.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		Inventory top = event.getInventory();
		if (TUInventory.getId(top) == null) {
			return;
		}
		Device device = Device.getDeviceByInventory(top);
		// A negative raw slot is a click outside the window.
		if (device == null || event.getRawSlot() < 0) {
			return;
		}
		// Raw slots at or past the top size belong to the player's inventory. In a 27-slot GUI,
		// raw slot 30 is one of them.
		if (event.getRawSlot() >= top.getSize()) {
			if (event.isShiftClick() && device.getClickableSlots().isEmpty()) {
				event.setCancelled(true);
			}
			return;
		}
		// Clickable slots are not cancelled, so items move in and out of them as normal.
		if (device.getClickableSlots().contains(event.getRawSlot())) {
			return;
		}
		event.setCancelled(true);
		device.onUIClick(event);
	}

	/** A player who starts sneaking on a Human Teleporter that can teleport goes to the linked one. */
	@EventHandler
	public void onSneak(PlayerToggleSneakEvent event) {
		if (!event.isSneaking()) {
			return;
		}
		Player player = event.getPlayer();
		// The block under the player's feet.
		Device device = Device.getDevice(player.getLocation().getBlock().getRelative(BlockFace.DOWN));
		if (device instanceof HumanTeleporter teleporter && teleporter.canTeleport()) {
			PowerGrid grid = teleporter.getGrid();
			// Power is checked before any is used. With no grid or too little power, there is no
			// teleport.
			if (grid == null || !grid.hasPower(teleporter.lastTPPrice)) {
				MineUtil.sendWarning(player, "Not enough power to teleport.");
				return;
			}
			grid.consumePower(teleporter, teleporter.lastTPPrice);
			teleporter.teleport(player);
		}
	}

	public static boolean isPlayerNearbyOPT(Location loc, double range) {
		return TUMaths.isPlayerNearby(loc, range);
	}

	/** A player within range along every axis (a cube). */
	public static boolean isPlayerNearby1DOPT(Location loc, double range) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			Location at = player.getLocation();
			// Each axis is tested on its own. With range 5, a player 4 blocks off on every axis
			// counts, though the straight distance is about 6.9.
			if (at.getWorld().equals(loc.getWorld()) && Math.abs(at.getX() - loc.getX()) <= range
					&& Math.abs(at.getY() - loc.getY()) <= range && Math.abs(at.getZ() - loc.getZ()) <= range) {
				return true;
			}
		}
		return false;
	}

	/** A player within range horizontally. */
	public static boolean isPlayerNearby2DOPT(Location loc, double range) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			Location at = player.getLocation();
			double dx = at.getX() - loc.getX();
			double dz = at.getZ() - loc.getZ();
			// Height is ignored, and squares are compared instead of taking a root. With range 10,
			// dx 6 and dz 8 give 100, which counts.
			if (at.getWorld().equals(loc.getWorld()) && dx * dx + dz * dz <= range * range) {
				return true;
			}
		}
		return false;
	}

	public static Iterable<Player> getNearbyPlayersOPT(Location loc, double range) {
		ArrayList<Player> players = new ArrayList<Player>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			Location at = player.getLocation();
			// Worlds are compared first, since Bukkit's distanceSquared throws for locations in
			// different worlds.
			if (at.getWorld().equals(loc.getWorld()) && at.distanceSquared(loc) <= range * range) {
				players.add(player);
			}
		}
		return players;
	}

	/** No protection plugin is consulted: always true. */
	public static boolean canBuild(Device dev, Location loc) {
		return true;
	}

	/** Ignores the player's right-clicks on devices for the given number of ticks. */
	public static void delayRightClick(Player player, int ticks) {
		UUID uuid = player.getUniqueId();
		delayed.add(uuid);
		// At 20 ticks a second, 40 ticks frees the player after about two seconds.
		Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> delayed.remove(uuid), ticks);
	}
}
