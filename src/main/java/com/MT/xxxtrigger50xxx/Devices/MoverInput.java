package com.MT.xxxtrigger50xxx.Devices;

import com.MT.xxxtrigger50xxx.MineMain;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.inventory.Inventory;

/**
 * The input side of a mover: the container or device behind it, of one type.
 */
public class MoverInput {
	private Mover mover;
	private MoverIOCenter.DeviceIOType type;
	/**
	 * The slots MoverIOCenter.getInSlots worked out; null until it has, and always for a furnace or
	 * blast furnace, whose slots it works out on every call. Both cache names use it.
	 */
	private HashSet<Integer> cachedSlots = null;

	public MoverInput(Mover mover, MoverIOCenter.DeviceIOType type) {
		this.mover = mover;
		this.type = type;
	}

	public Mover getMover() {
		return mover;
	}

	public MoverIOCenter.DeviceIOType getType() {
		return type;
	}

	/**
	 * The device's inventory, a chest minecart's beside the input, or the container block's; null
	 * when there is none.
	 */
	public Inventory getInventory() {
		Location loc = mover.getInputLocation();
		// A device at the input is read first, before any cart or container block.
		Device device = Device.getDevice(loc);
		if (device != null) {
			return device.getInventory();
		}
		if (type.equals(MoverIOCenter.DeviceIOType.STORAGE_CART)) {
			// Takes the first chest minecart within 1 block of the input on each axis. If there is
			// none the result is null, even when a container block is there.
			for (Entity ent : loc.getWorld().getNearbyEntities(loc, 1, 1, 1)) {
				if (ent.getType().equals(MineMain.version.getMinecartChestEntityType())) {
					return ((StorageMinecart) ent).getInventory();
				}
			}
			return null;
		}
		VanillaDevice vd = VanillaDevice.getVanillaDevice(loc);
		return vd == null ? null : vd.getInventory();
	}

	public int getInventorySize() {
		Inventory inv = getInventory();
		return inv == null ? 0 : inv.getSize();
	}

	/**
	 * Whether the chunk of the input block is loaded.
	 */
	public boolean isLoaded() {
		Location loc = mover.getInputLocation();
		// >> 4 turns block coordinates into chunk coordinates: x 37 is chunk 2, and x -1 is chunk
		// -1.
		return loc.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
	}

	public HashSet<Integer> getCachedInputSlots() {
		return cachedSlots;
	}

	public void setCachedDynamicSlot(HashSet<Integer> slots) {
		this.cachedSlots = slots;
	}
}
