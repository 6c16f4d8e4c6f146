package com.MT.xxxtrigger50xxx.Devices.Transport;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The launch pad's heat after a launch (once a second for 30 seconds): living things on the 5x5 pad
 * are hurt and set on fire, ash and smoke rise, and the pad's blocks are cooked once.
 */
public class LaunchPadHeatTask extends BukkitRunnable {

	private RocketSilo silo;
	private int seconds = 0;

	public LaunchPadHeatTask(RocketSilo silo) {
		this.silo = silo;
	}

	@Override
	public void run() {
		// Runs 0 to 29 do the work. The run after that only cancels.
		if (seconds >= 30) {
			cancel();
			return;
		}
		// The pad's blocks are cooked on the first run only.
		if (seconds == 0) {
			silo.cookBlocks();
		}
		Location pad = silo.getLocation().add(0.5, 2, 0.5);
		// The box is 5 x 3 x 5 around a point 2 above the silo block's centre.
		for (Entity entity : pad.getWorld().getNearbyEntities(pad, 2.5, 1.5, 2.5)) {
			if (entity instanceof LivingEntity) {
				((LivingEntity) entity).damage(1);
				// 40 ticks of fire is 2 seconds.
				entity.setFireTicks(40);
			}
		}
		RocketSilo.spawnRisingAsh(pad, 2.5, 10, 0.1);
		RocketSilo.spawnExpandingSmokeRing(pad, 2.5, 20, 0.1, true);
		seconds++;
	}
}
