package com.MT.xxxtrigger50xxx.Devices;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

/**
 * A conveyor belt with a left and a right lane. Nothing in this plugin builds belts yet; movers
 * ask the registry and find none.
 */
public class Belt {
	private static HashMap<Location, Belt> belts = new HashMap<Location, Belt>();

	private BlockFace direction;
	private Location leftLocation;
	private Location rightLocation;
	private ItemStack leftStack;
	private ItemStack rightStack;

	public static Belt getBelt(Location loc) {
		// Keys are normalised to the block location, so any point inside the block finds its belt.
		return belts.get(loc.getBlock().getLocation());
	}

	public static boolean isBelt(Location loc) {
		return getBelt(loc) != null;
	}

	public ItemStack getLeftStack() {
		return leftStack;
	}

	public void setLeftStack(ItemStack leftStack) {
		this.leftStack = leftStack;
	}

	public ItemStack getRightStack() {
		return rightStack;
	}

	public void setRightStack(ItemStack rightStack) {
		this.rightStack = rightStack;
	}

	/**
	 * Belts have no display or motion of their own here: the lanes just hold their items.
	 */
	public void updateBelt() {
	}

	public BlockFace getDirection() {
		return direction;
	}

	public Location getLeftLocation() {
		// Returns a copy so a caller cannot move the lane's stored location.
		return leftLocation.clone();
	}

	public Location getRightLocation() {
		return rightLocation.clone();
	}
}
