package com.MT.xxxtrigger50xxx.Devices;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * A vertical conveyor with two lanes, fed by its mover. Nothing in this plugin builds lifts yet;
 * movers ask the registry and find none.
 */
public class Lift {
	/**
	 * Keyed by block location, so lookups must use block-aligned locations, as getLift does.
	 */
	private static HashMap<Location, Lift> lifts = new HashMap<Location, Lift>();

	private Mover mover;
	private Location leftLocation;
	private Location rightLocation;
	private ItemStack leftStack;
	private ItemStack rightStack;

	public static Lift getLift(Location loc) {
		return lifts.get(loc.getBlock().getLocation());
	}

	public Mover getMover() {
		return mover;
	}

	public ItemStack getLeftStack() {
		return leftStack;
	}

	public ItemStack getRightStack() {
		return rightStack;
	}

	public Location getLeftLocation() {
		// The lane locations are cloned, so callers cannot move the lift's lanes.
		return leftLocation.clone();
	}

	public Location getRightLocation() {
		return rightLocation.clone();
	}

	/**
	 * Puts the item on the free lane nearest moverCenter, or on the other lane if allowed.
	 */
	public void insertStack(Location moverCenter, ItemStack stack, boolean allowOtherLane) {
		// When both lanes are the same distance away, the right lane counts as nearer.
		boolean leftNearer = moverCenter.distanceSquared(leftLocation) < moverCenter.distanceSquared(rightLocation);
		if (leftNearer ? leftStack == null : rightStack == null) {
			if (leftNearer) {
				leftStack = stack;
			} else {
				rightStack = stack;
			}
		} else if (allowOtherLane) {
			if (leftNearer && rightStack == null) {
				rightStack = stack;
			} else if (!leftNearer && leftStack == null) {
				leftStack = stack;
			}
		}
	}
}
