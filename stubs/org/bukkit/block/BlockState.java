// Stand-in for Bukkit's BlockState: a snapshot of a block; update() writes its type and data back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.Metadatable;

public interface BlockState extends Metadatable {
	Block getBlock();
	Material getType();
	void setType(Material type);
	BlockData getBlockData();
	void setBlockData(BlockData data);
	World getWorld();
	Location getLocation();
	int getX();
	int getY();
	int getZ();
	boolean isPlaced();
	boolean update();
	boolean update(boolean force);
	boolean update(boolean force, boolean applyPhysics);
}
