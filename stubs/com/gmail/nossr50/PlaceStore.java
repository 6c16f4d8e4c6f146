// Stand-in for mcMMO's place store: records the blocks it is told were placed by players.
package com.gmail.nossr50;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class PlaceStore {
	private final HashSet<Location> placed = new HashSet<Location>();

	public void setTrue(Block block) {
		placed.add(block.getLocation());
	}
}
