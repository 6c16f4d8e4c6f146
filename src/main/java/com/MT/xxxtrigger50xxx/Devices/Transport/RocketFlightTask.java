package com.MT.xxxtrigger50xxx.Devices.Transport;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The flight of a launched rocket (every 2 ticks): its displays rise by a step that grows by the
 * acceleration up to the maximum, and living things near the rocket are burnt. Stops after
 * removeAfter ticks; RocketSilo removes the displays.
 */
public class RocketFlightTask extends BukkitRunnable {

	private RocketSilo silo;
	private double yIncrement;
	private double acceleration;
	private double maxYIncrement;
	private List<BlockDisplay> displays;
	private int removeAfter;
	private int ticks = 0;

	public RocketFlightTask(RocketSilo silo, double initialYIncrement, double acceleration, double maxYIncrement, List<BlockDisplay> displays, int removeAfter) {
		this.silo = silo;
		this.yIncrement = initialYIncrement;
		this.acceleration = acceleration;
		this.maxYIncrement = maxYIncrement;
		this.displays = displays;
		this.removeAfter = removeAfter;
	}

	@Override
	public void run() {
		// The empty check also guards the displays.get(0) calls below.
		if (ticks >= removeAfter || displays.isEmpty()) {
			cancel();
			return;
		}
		// First run only: it sets every part free, starts four fire emitters on the first display
		// for removeAfter ticks, and makes the launch smoke ring.
		if (ticks == 0) {
			// Riders cannot be moved with their vehicle, so every part flies on its own.
			for (BlockDisplay display : displays) {
				display.eject();
			}
			for (int thruster = 1; thruster <= 4; thruster++) {
				RocketSilo.emitFireParticles(displays.get(0), removeAfter, thruster);
			}
			RocketSilo.spawnExpandingSmokeRing(silo.getLocation().add(0.5, 2, 0.5), 3, 40, 0.3, false);
		}
		// The step grows every run up to the cap. Starting at 0.1 with acceleration 0.05 and a max
		// of 1, the steps are 0.15, 0.2, ... up to 1.
		yIncrement = Math.min(yIncrement + acceleration, maxYIncrement);
		for (BlockDisplay display : displays) {
			// A 2-tick teleport duration matches the 2-tick period, so the rise looks smooth.
			display.setTeleportDuration(2);
			display.teleport(display.getLocation().add(0, yIncrement, 0));
		}
		Location base = displays.get(0).getLocation();
		for (Entity entity : base.getWorld().getNearbyEntities(base, 3, 3, 3)) {
			if (entity instanceof LivingEntity) {
				((LivingEntity) entity).damage(2);
				entity.setFireTicks(60);
			}
		}
		// This counts game ticks at 2 per run, so removeAfter is in ticks: 200 means 100 runs.
		ticks += 2;
	}
}
