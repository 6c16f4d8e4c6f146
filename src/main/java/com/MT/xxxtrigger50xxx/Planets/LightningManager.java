package com.MT.xxxtrigger50xxx.Planets;

import org.bukkit.Location;
import org.bukkit.World;

/** Strikes lightning near the players of planets with a lightning intensity. */
public class LightningManager {

	private static LightningManager manager = new LightningManager();

	public static LightningManager getManager() {
		return manager;
	}

	/**
	 * Called once a second. An intensity of 1 gives a 1% chance each second of a strike within 64
	 * blocks of a random player of the world.
	 */
	public void tick(World world, double intensity) {
		// A null target means no strike this time.
		Location target = MeteorManager.rollTarget(world, intensity, 64);
		if (target != null) {
			// Note that add changes target itself; the strike lands one block above it.
			world.strikeLightning(target.add(0, 1, 0));
		}
	}
}
