package com.MT.xxxtrigger50xxx.Planets.SpaceObjects;

import com.MT.xxxtrigger50xxx.Devices.Spaceship.ShipCore;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * An asteroid that carries a resource. Only CHUNK asteroids can be collected; a collector locks one
 * and pulls it in, and a locked asteroid waits at its target instead of removing itself.
 */
public class ResourceAsteroid extends Asteroid {

	public enum Size {
		SMALL, MEDIUM, LARGE, CHUNK;
	}

	/**
	 * A new resource asteroid is SMALL and unlocked until set otherwise.
	 */
	private Size asteroidSize = Size.SMALL;
	private ItemStack storedResource;
	private int storedAmount;
	private boolean collectorLocked = false;

	public ResourceAsteroid(Location spawn, ShipCore core) {
		super(spawn, core);
	}

	@Override
	protected boolean holdAtTarget() {
		// While locked, the asteroid waits at its target. Once unlocked, the next step there
		// removes it.
		return collectorLocked;
	}

	public Size getAsteroidSize() {
		return asteroidSize;
	}

	public void setAsteroidSize(Size asteroidSize) {
		this.asteroidSize = asteroidSize;
	}

	public ItemStack getStoredResource() {
		return storedResource;
	}

	public void setStoredResource(ItemStack storedResource) {
		this.storedResource = storedResource;
	}

	public int getStoredAmount() {
		return storedAmount;
	}

	public void setStoredAmount(int storedAmount) {
		this.storedAmount = storedAmount;
	}

	public boolean isCollectorLocked() {
		return collectorLocked;
	}

	public void setCollectorLocked(boolean collectorLocked) {
		this.collectorLocked = collectorLocked;
	}
}
