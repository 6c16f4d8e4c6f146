// Stand-in implementation of Bukkit's Block: a position; type, data, metadata and tile contents live in the world's cell.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Powerable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** Equal by world and coordinates; made afresh by every lookup. */
public class StandInBlock implements Block {
	private final StandInWorld world;
	private final int x, y, z;

	public StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The world's cell for this position (made when create is set; else null while the block is as generated). */
	StandInWorld.Cell cell(boolean create) {
		return world.cell(x, y, z, create);
	}

	@Override
	public Material getType() {
		return world.typeAt(x, y, z);
	}

	@Override
	public void setType(Material type) {
		setBlockData(StandInBlockData.create(type));
	}

	@Override
	public void setType(Material type, boolean applyPhysics) {
		// applyPhysics is ignored here; on a server, false keeps neighbouring blocks from being
		// updated.
		setType(type);
	}

	@Override
	public BlockData getBlockData() {
		StandInWorld.Cell cell = cell(false);
		StandInBlockData data = cell == null ? StandInBlockData.create(getType()) : (StandInBlockData) cell.data.clone();
		// Unlike a server, where block data holds the stored power, wire at power 0 beside a power
		// source reads 15 here.
		if (data.getMaterial() == Material.REDSTONE_WIRE && data.getPower() == 0 && isBlockPowered()) {
			data.setPower(15);
		}
		return data;
	}

	@Override
	public void setBlockData(BlockData data) {
		world.setBlock(x, y, z, data);
	}

	@Override
	public World getWorld() { return world; }
	@Override
	public int getX() { return x; }
	@Override
	public int getY() { return y; }
	@Override
	public int getZ() { return z; }
	@Override
	public Location getLocation() { return new Location(world, x, y, z); }
	@Override
	public Block getRelative(int modX, int modY, int modZ) { return new StandInBlock(world, x + modX, y + modY, z + modZ); }
	@Override
	public Block getRelative(BlockFace face) { return getRelative(face, 1); }

	public Block getRelative(BlockFace face, int distance) {
		return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
	}

	@Override
	public BlockState getState() {
		return StandInBlockState.create(this, getBlockData());
	}

	@Override
	public Biome getBiome() { return world.getBiome(x, y, z); }

	/** 15 where no solid block is at or above this one, else 0. */
	@Override
	public byte getLightFromSky() {
		if (getType().isSolid()) {
			return 0;
		}
		return (byte) (world.getHighestSolidY(x, z) < y ? 15 : 0);
	}

	/**
	 * Always 0 here, whereas a server reports light from torches and other light-emitting blocks.
	 */
	@Override
	public byte getLightFromBlocks() { return 0; }
	@Override
	public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }

	/** Powered by a redstone block, a lit redstone torch or a powered lever or button beside it. */
	@Override
	public boolean isBlockPowered() {
		for (BlockFace face : BlockFace.values()) {
			if (face == BlockFace.SELF) {
				continue;
			}
			Block side = getRelative(face);
			Material type = side.getType();
			if (type == Material.REDSTONE_BLOCK || type == Material.REDSTONE_TORCH) {
				return true;
			}
			if ((type == Material.LEVER || type.name().endsWith("_BUTTON")) && ((Powerable) side.getBlockData()).isPowered()) {
				return true;
			}
		}
		return false;
	}

	/** One item of the block itself (stone gives cobblestone, grass dirt; leaves, liquids and air nothing). */
	@Override
	public Collection<ItemStack> getDrops() {
		List<ItemStack> drops = new ArrayList<>();
		Material type = getType();
		String n = type.name();
		if (type.isAir() || !type.isItem() || n.endsWith("_LEAVES") || type == Material.BEDROCK) {
			return drops;
		}
		if (type == Material.STONE) {
			type = Material.COBBLESTONE;
		} else if (type == Material.GRASS_BLOCK) {
			type = Material.DIRT;
		}
		drops.add(new ItemStack(type, 1));
		return drops;
	}

	/**
	 * The tool is ignored here, while a server's drops depend on it, for instance on silk touch or
	 * on whether the block needs a proper tool.
	 */
	@Override
	public Collection<ItemStack> getDrops(ItemStack tool) { return getDrops(); }

	@Override
	public void setMetadata(String key, MetadataValue value) { cell(true).meta.setMetadata(key, value); }

	@Override
	public List<MetadataValue> getMetadata(String key) {
		StandInWorld.Cell cell = cell(false);
		return cell == null ? new ArrayList<>() : cell.meta.getMetadata(key);
	}

	@Override
	public boolean hasMetadata(String key) {
		StandInWorld.Cell cell = cell(false);
		return cell != null && cell.meta.hasMetadata(key);
	}

	@Override
	public void removeMetadata(String key, Plugin plugin) {
		StandInWorld.Cell cell = cell(false);
		if (cell != null) {
			cell.meta.removeMetadata(key, plugin);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() {
		return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return "StandInBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
	}
}
