// Stand-in implementation of Bukkit's BlockState and its tile states (Container, Furnace, Smoker, BlastFurnace).
package standin;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.BlastFurnace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Furnace;
import org.bukkit.block.Smoker;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

/** A snapshot of a block's type and data; update() writes them back. Placed states share the block's metadata. */
public class StandInBlockState implements BlockState {
	protected final StandInBlock block;
	private BlockData data;
	private MetaStore ownMeta;

	protected StandInBlockState(StandInBlock block, BlockData data) {
		this.block = block;
		this.data = data.clone();
	}

	/** The state for a block (or, with a null block, an unplaced state of the data). */
	public static StandInBlockState create(StandInBlock block, BlockData data) {
		InventoryType type = inventoryType(data.getMaterial());
		if (type == null) {
			return new StandInBlockState(block, data);
		}
		switch (data.getMaterial().name()) {
			case "FURNACE": return new FurnaceState(block, data);
			case "SMOKER": return new SmokerState(block, data);
			case "BLAST_FURNACE": return new BlastFurnaceState(block, data);
			default: return new ContainerState(block, data);
		}
	}

	/** The inventory type of a container block, or null for other blocks. */
	public static InventoryType inventoryType(Material m) {
		switch (m.name()) {
			case "CHEST", "TRAPPED_CHEST": return InventoryType.CHEST;
			case "BARREL": return InventoryType.BARREL;
			case "HOPPER": return InventoryType.HOPPER;
			case "DISPENSER": return InventoryType.DISPENSER;
			case "DROPPER": return InventoryType.DROPPER;
			case "FURNACE": return InventoryType.FURNACE;
			case "SMOKER": return InventoryType.SMOKER;
			case "BLAST_FURNACE": return InventoryType.BLAST_FURNACE;
			default: return m.name().endsWith("SHULKER_BOX") ? InventoryType.SHULKER_BOX : null;
		}
	}

	private MetaStore meta() {
		if (block != null) {
			return block.cell(true).meta;
		}
		if (ownMeta == null) {
			ownMeta = new MetaStore();
		}
		return ownMeta;
	}

	@Override
	public Material getType() { return data.getMaterial(); }
	@Override
	public BlockData getBlockData() { return data.clone(); }

	/** Writes the state's data to the block; unless forced, only while the block still has the state's type. */
	@Override
	public boolean update(boolean force) {
		// An unplaced state gives false here; Bukkit throws IllegalStateException.
		if (block == null || (!force && block.getType() != data.getMaterial())) {
			return false;
		}
		block.setBlockData(data);
		return true;
	}

	@Override
	public void setMetadata(String key, MetadataValue value) { meta().setMetadata(key, value); }
	@Override
	public List<MetadataValue> getMetadata(String key) { return meta().getMetadata(key); }
	@Override
	public boolean hasMetadata(String key) { return meta().hasMetadata(key); }
	@Override
	public void removeMetadata(String key, Plugin plugin) { meta().removeMetadata(key, plugin); }

	/** A container: its inventory, name and persistent data stay with the block (an unplaced one has its own). */
	public static class ContainerState extends StandInBlockState implements Container, TileState {
		private StandInWorld.Cell own;

		ContainerState(StandInBlock block, BlockData data) {
			super(block, data);
		}

		protected StandInWorld.Cell tile() {
			if (block != null) {
				return block.cell(true);
			}
			if (own == null) {
				own = new StandInWorld.Cell(getType(), getBlockData());
			}
			return own;
		}

		@Override
		public Inventory getInventory() {
			StandInWorld.Cell cell = tile();
			if (cell.inventory == null) {
				InventoryType type = inventoryType(getType());
				cell.inventory = getType().name().contains("FURNACE") || getType() == Material.SMOKER
						? new StandInFurnaceInventory(this, type)
						: new StandInInventory(this, type.getDefaultSize(), type.getDefaultTitle(), type);
			}
			return cell.inventory;
		}

		/**
		 * The name reaches the block at once; in Bukkit it takes effect only on update().
		 */
		@Override
		public void setCustomName(String name) { tile().customName = name; }

		/**
		 * Changes reach the block at once; Bukkit's snapshot copy is applied only by update().
		 */
		@Override
		public PersistentDataContainer getPersistentDataContainer() {
			StandInWorld.Cell cell = tile();
			if (cell.pdc == null) {
				cell.pdc = new StandInDataContainer();
			}
			return cell.pdc;
		}
	}

	/** A furnace: a container with a furnace inventory and burn and cook times. */
	public static class FurnaceState extends ContainerState implements Furnace {
		FurnaceState(StandInBlock block, BlockData data) {
			super(block, data);
		}

		@Override
		public FurnaceInventory getInventory() { return (FurnaceInventory) super.getInventory(); }
	}

	/** A smoker. */
	public static class SmokerState extends FurnaceState implements Smoker {
		SmokerState(StandInBlock block, BlockData data) {
			super(block, data);
		}
	}

	/** A blast furnace. */
	public static class BlastFurnaceState extends FurnaceState implements BlastFurnace {
		BlastFurnaceState(StandInBlock block, BlockData data) {
			super(block, data);
		}
	}
}
