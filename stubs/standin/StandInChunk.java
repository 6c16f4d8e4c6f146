// Stand-in implementation of Bukkit's Chunk: a 16x16 column, equal by world and coordinates; every chunk counts as loaded.
package standin;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

public class StandInChunk implements Chunk {
	private final StandInWorld world;
	private final int x, z;

	public StandInChunk(StandInWorld world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	@Override
	public int getX() { return x; }
	@Override
	public int getZ() { return z; }
	@Override
	public World getWorld() { return world; }
	/**
	 * Masking wraps bx and bz outside 0 to 15 back into this chunk, where a server rejects such
	 * coordinates with an exception.
	 */
	@Override
	public Block getBlock(int bx, int by, int bz) { return world.getBlockAt((x << 4) + (bx & 15), by, (z << 4) + (bz & 15)); }
	@Override
	public boolean addPluginChunkTicket(Plugin plugin) { return world.addPluginChunkTicket(x, z, plugin); }
	@Override
	public boolean removePluginChunkTicket(Plugin plugin) { return world.removePluginChunkTicket(x, z, plugin); }
	@Override
	public Collection<Plugin> getPluginChunkTickets() { return world.getPluginChunkTickets(x, z); }

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StandInChunk c && c.world == world && c.x == x && c.z == z;
	}

	@Override
	public int hashCode() {
		return (world.hashCode() * 31 + x) * 31 + z;
	}

	@Override
	public String toString() {
		return "StandInChunk{x=" + x + ",z=" + z + "}";
	}
}
