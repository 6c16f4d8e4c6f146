package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;

/**
 * The pipes connected to each other through their six sides, and the liquid types they carried.
 */
public class PipeLine {

	private HashSet<Pipe> pipes = new HashSet<Pipe>();
	private HashSet<Device.LiquidType> liquidTypes = new HashSet<Device.LiquidType>();

	/**
	 * Finds every pipe connected to start and gives them one new line, keeping start's liquid
	 * types. Pipes whose block has been broken are unmarked on the way.
	 */
	static void buildLine(Pipe start) {
		PipeLine line = new PipeLine();
		if (start.line != null) {
			// Only start's old liquid types carry over; those of the other pipes' old lines are
			// dropped.
			line.liquidTypes.addAll(start.line.liquidTypes);
		}
		ArrayDeque<Pipe> open = new ArrayDeque<Pipe>();
		line.pipes.add(start);
		// start is in the set before the search, so a neighbour leading back to it doesn't queue
		// it again.
		start.line = line;
		open.add(start);
		while (!open.isEmpty()) {
			for (Block block : TUMaths.getNearbyBlocks6Sided(open.poll().getBlock())) {
				if (!Pipe.isPipe(block)) {
					continue;
				}
				Pipe next = Pipe.getPipe(block);
				// A broken block keeps its metadata, so a pipe that is now air is unmarked rather
				// than joined, and the search doesn't go on through it.
				if (block.getType().equals(Material.AIR)) {
					next.removePipe();
				} else if (line.pipes.add(next)) {
					next.line = line;
					open.add(next);
				}
			}
		}
	}

	/**
	 * Rebuilds the line at that block, if it is a pipe, so that pipes added or removed since count.
	 */
	public static void pipeLineCheck(Block block) {
		if (Pipe.isPipe(block) && block.getType().equals(Material.AIR)) {
			Pipe.getPipe(block).removePipe();
		} else if (Pipe.isPipe(block)) {
			buildLine(Pipe.getPipe(block));
		}
	}

	public HashSet<Pipe> getPipes() {
		return pipes;
	}

	public void addLiquidType(Device.LiquidType type) {
		liquidTypes.add(type);
	}

	/**
	 * Shows the flow: a puff above each pipe, drips for water, clouds for the rest.
	 */
	public void decorTickPipeLine() {
		// Water wins: a line that carried water along with other types shows drips.
		Particle particle = liquidTypes.contains(Device.LiquidType.WATER) ? Particle.DRIPPING_WATER : Particle.CLOUD;
		for (Pipe pipe : pipes) {
			Location loc = pipe.getBlock().getLocation().add(0.5, 1.1, 0.5);
			loc.getWorld().spawnParticle(particle, loc, 1, 0.1, 0.0, 0.1, 0.0);
		}
	}
}
