// Stand-in for Bukkit's Block: a position in a world; its type, data, metadata and state inventory live in the world.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
	Material getType();
	void setType(Material type);
	void setType(Material type, boolean applyPhysics);
	BlockData getBlockData();
	void setBlockData(BlockData data);
	void setBlockData(BlockData data, boolean applyPhysics);
	World getWorld();
	Chunk getChunk();
	int getX();
	int getY();
	int getZ();
	Location getLocation();
	Block getRelative(int modX, int modY, int modZ);
	Block getRelative(BlockFace face);
	Block getRelative(BlockFace face, int distance);
	BlockFace getFace(Block block);
	BlockState getState();
	Biome getBiome();
	void setBiome(Biome bio);
	byte getLightLevel();
	byte getLightFromSky();
	byte getLightFromBlocks();
	boolean isEmpty();
	boolean isLiquid();
	boolean isPassable();
	boolean isBlockPowered();
	boolean isBlockIndirectlyPowered();
	Collection<ItemStack> getDrops();
	Collection<ItemStack> getDrops(ItemStack tool);
	Collection<ItemStack> getDrops(ItemStack tool, Entity entity);
	boolean breakNaturally();
	boolean breakNaturally(ItemStack tool);
}
