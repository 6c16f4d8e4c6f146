// Stand-in for Bukkit's Block: a position in a world; its type, data, metadata and state inventory live in the world.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
	Material getType();
	void setType(Material type);
	void setType(Material type, boolean applyPhysics);
	BlockData getBlockData();
	void setBlockData(BlockData data);
	World getWorld();
	int getX();
	int getY();
	int getZ();
	Location getLocation();
	Block getRelative(int modX, int modY, int modZ);
	Block getRelative(BlockFace face);
	BlockState getState();
	Biome getBiome();
	byte getLightFromSky();
	byte getLightFromBlocks();
	boolean isLiquid();
	boolean isBlockPowered();
	Collection<ItemStack> getDrops();
	Collection<ItemStack> getDrops(ItemStack tool);
}
