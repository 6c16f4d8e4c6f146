package com.MT.xxxtrigger50xxx.Devices;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.Container;
import org.bukkit.inventory.Inventory;

/**
 * A vanilla container block (chest, furnace, barrel...) that movers use. Made on first lookup and
 * kept in a registry until the block is removed.
 */
public class VanillaDevice {
	/**
	 * Keys are block locations (whole coordinates), so any point inside a block maps to the same
	 * entry.
	 */
	private static HashMap<Location, VanillaDevice> vanillaDevices = new HashMap<Location, VanillaDevice>();

	private Location location;

	private VanillaDevice(Location location) {
		this.location = location;
	}

	public static boolean isVanillaDevice(Location loc) {
		// True only after getVanillaDevice has made the wrapper, not merely because the block is a
		// container.
		return vanillaDevices.containsKey(loc.getBlock().getLocation());
	}

	/**
	 * The wrapper of the container block at loc, made if needed; null if the block is no container.
	 */
	public static VanillaDevice getVanillaDevice(Location loc) {
		Location key = loc.getBlock().getLocation();
		VanillaDevice vd = vanillaDevices.get(key);
		// Only container blocks are wrapped and stored; other blocks give null and leave nothing
		// in the map.
		if (vd == null && key.getBlock().getState() instanceof Container) {
			vd = new VanillaDevice(key);
			vanillaDevices.put(key, vd);
		}
		return vd;
	}

	public Inventory getInventory() {
		// The block state is read on every call, so this follows the block as it is now, and gives
		// null once it is no longer a container.
		if (location.getBlock().getState() instanceof Container container) {
			return container.getInventory();
		}
		return null;
	}

	public void removeVanillaDevice() {
		vanillaDevices.remove(location);
	}
}
