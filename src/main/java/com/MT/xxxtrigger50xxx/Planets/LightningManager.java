package com.MT.xxxtrigger50xxx.Planets;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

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
		List<Player> players = world.getPlayers();
		ThreadLocalRandom random = ThreadLocalRandom.current();
		if (players.isEmpty() || random.nextDouble() * 100 >= intensity) {
			return;
		}
		Location target = players.get(random.nextInt(players.size())).getLocation().add(random.nextInt(-64, 65), 0, random.nextInt(-64, 65));
		world.strikeLightning(world.getHighestBlockAt(target).getLocation().add(0, 1, 0));
	}
}
