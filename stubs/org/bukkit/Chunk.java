// Stand-in for Bukkit's Chunk: a 16x16 column of a world, equal by world and coordinates; plugin tickets are kept by the world.
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

public interface Chunk {
	int getX();
	int getZ();
	World getWorld();
	Block getBlock(int x, int y, int z);
	boolean addPluginChunkTicket(Plugin plugin);
	boolean removePluginChunkTicket(Plugin plugin);
	Collection<Plugin> getPluginChunkTickets();
}
