package com.MT.xxxtrigger50xxx.Planets;

import com.MT.xxxtrigger50xxx.MineMain;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

/**
 * Drops meteors (falling fireballs tagged MT-METEOR) near the players of planets with a meteor
 * intensity. PlanetHandler filters the blocks their explosions break by damageType.
 */
public class MeteorManager {

	/** Which blocks a meteor's explosion may break. */
	public enum MeteorBlockDamage {
		FULL, NONE, VANILLA, DEVICES;
	}

	public static MeteorBlockDamage damageType = MeteorBlockDamage.VANILLA;

	private static MeteorManager manager = new MeteorManager();

	public static MeteorManager getManager() {
		return manager;
	}

	/**
	 * Called once a second. An intensity of 1 gives a 1% chance each second that a meteor falls
	 * within 48 blocks of a random player of the world.
	 */
	public void tick(World world, double intensity) {
		Location target = rollTarget(world, intensity, 48);
		if (target == null) {
			return;
		}
		ThreadLocalRandom random = ThreadLocalRandom.current();
		// Spawns 80 blocks above the target and up to 20 blocks off on each horizontal axis, so
		// the meteor comes in at a slant.
		Location spawn = target.clone().add(random.nextInt(-20, 21), 80, random.nextInt(-20, 21));

		Fireball meteor = world.spawn(spawn, Fireball.class);
		// The unit vector from the spawn to the target, scaled to 0.5.
		meteor.setDirection(target.toVector().subtract(spawn.toVector()).normalize().multiply(0.5));
		meteor.setYield(3);
		// The MT-METEOR byte tag is what marks this fireball's explosion as a meteor rather than
		// any other fireball.
		meteor.getPersistentDataContainer().set(new NamespacedKey(MineMain.getPlugin(), "MT-METEOR"), PersistentDataType.BYTE, (byte) 1);
	}

	/** At intensity percent chance, the highest block within range of a random player; else null. */
	static Location rollTarget(World world, double intensity, int range) {
		List<Player> players = world.getPlayers();
		ThreadLocalRandom random = ThreadLocalRandom.current();
		// Hits when a roll in [0, 100) is below the intensity. Intensity 1 gives 1%, 100 or more
		// always hits, and 0 or below never does.
		if (players.isEmpty() || random.nextDouble() * 100 >= intensity) {
			return null;
		}
		// Both offsets run from -range to +range inclusive. The player's height is dropped,
		// because the result is the highest block at that column.
		Location near = players.get(random.nextInt(players.size())).getLocation().add(random.nextInt(-range, range + 1), 0, random.nextInt(-range, range + 1));
		return world.getHighestBlockAt(near).getLocation();
	}
}
