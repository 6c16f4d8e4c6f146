package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An item mover: each cycle it takes one item from the container or device behind it (its input)
 * and hands it to the one in front (its output). Not a Device; it keeps its own registry.
 */
public class Mover {
	public enum MotorType {
		ALTERNATE,
		LEFT,
		RIGHT
	}

	/**
	 * The sides a mover outputs to. A plain mover has only the block in front.
	 */
	public enum OutDirection {
		FORWARD
	}

	/**
	 * Keyed by block location, so any point inside the block finds the mover. The map is not
	 * persisted on its own: saveMovers writes it and loadMovers rebuilds it.
	 */
	private static HashMap<Location, Mover> movers = new HashMap<Location, Mover>();

	private Location location;
	private BlockFace facing;
	private String placerUUID;
	private MoverInput input;
	private MoverOutput output;
	private MoverIOCenter.DeviceIOType inType;

	public MoverIOCenter.DeviceIOType outType;
	public boolean beltToggle = false;
	public boolean stackLimitOverride = false;
	public BlockFace liftDirection;

	/**
	 * Registers itself at loc, faces the way the block's data faces (north if the block has no
	 * facing) and scans its neighbours.
	 */
	public Mover(Location loc) {
		// Cut to the block's corner so it matches the key getMover looks up.
		this.location = loc.getBlock().getLocation();
		this.facing = BlockFace.NORTH;
		if (loc.getBlock().getBlockData() instanceof Directional) {
			this.facing = ((Directional) loc.getBlock().getBlockData()).getFacing();
		}
		movers.put(this.location, this);
		// Facing is set first because the input and output locations come from it.
		buildMoverInfo();
	}

	public static Mover getMover(Location loc) {
		return movers.get(loc.getBlock().getLocation());
	}

	public static boolean isMover(Location loc) {
		return getMover(loc) != null;
	}

	/**
	 * Builds a mover when a player places the "Mover" item. True when the item was a Mover.
	 */
	public static boolean onPlace(BlockPlaceEvent event) {
		ItemStack moverItem = MineItems.getIndustrialItem("Mover");
		// isSimilar ignores the amount. With no registered Mover item, nothing counts as one.
		if (moverItem == null || !TUItems.isValid(event.getItemInHand()) || !moverItem.isSimilar(event.getItemInHand())) {
			return false;
		}
		Mover mover = new Mover(event.getBlockPlaced().getLocation());
		mover.setPlacerUUID(event.getPlayer().getUniqueId().toString());
		return true;
	}

	/**
	 * Removes the mover at the broken block, if any, and drops its item there.
	 */
	public static void onBreak(Block block) {
		Mover mover = getMover(block.getLocation());
		if (mover != null) {
			mover.removeMover();
			block.getWorld().dropItem(TUMaths.centerLocation(block.getLocation(), 0), MineItems.getIndustrialItem("Mover"));
		}
	}

	/**
	 * One cycle of every mover. MineMain calls it every 10 ticks.
	 */
	public static void tickMovers() {
		// A copy is iterated, so the map may change during the cycle without breaking the loop.
		for (Mover mover : new ArrayList<Mover>(movers.values())) {
			mover.moveItem();
		}
	}

	/**
	 * Moves one item from the first input slot whose item fits into the output. The neighbours
	 * are scanned again when either side's type has changed.
	 */
	private void moveItem() {
		// An input or output block that is replaced, for example air by a chest, is picked up on
		// the next cycle.
		if (MoverIOCenter.determineIOType(getInputLocation()) != inType || MoverIOCenter.determineIOType(getOutputLocation(OutDirection.FORWARD)) != outType) {
			buildMoverInfo();
		}
		if (input == null || output == null) {
			return;
		}
		Inventory from = input.getInventory();
		if (from == null) {
			return;
		}
		for (int slot : MoverIOCenter.getInSlots(input)) {
			if (slot >= from.getSize()) {
				continue;
			}
			ItemStack stack = from.getItem(slot);
			if (!TUItems.isValid(stack) || !output.hasSpace(stack, 1)) {
				continue;
			}
			output.addStack(stack, beltToggle);
			beltToggle = !beltToggle;
			ItemStack rest = null;
			// Takes exactly one item: 64 leaves 63, and a stack of 1 leaves the slot empty.
			if (stack.getAmount() > 1) {
				rest = stack.clone();
				rest.setAmount(stack.getAmount() - 1);
			}
			from.setItem(slot, rest);
			// One item per mover per cycle; at one cycle every 10 ticks, that is 2 items a second.
			return;
		}
	}

	/**
	 * Scans the blocks behind and in front and rebuilds the input and output by their types.
	 */
	public void buildMoverInfo() {
		inType = MoverIOCenter.determineIOType(getInputLocation());
		// Air behind means no input. The output is built for any non-null type, air included.
		input = (inType == null || inType == MoverIOCenter.DeviceIOType.AIR) ? null : new MoverInput(this, inType);
		outType = MoverIOCenter.determineIOType(getOutputLocation(OutDirection.FORWARD));
		output = outType == null ? null : new MoverOutput(this, outType, false, OutDirection.FORWARD);
	}

	public void removeMover() {
		movers.remove(this.location);
	}

	public Location getLocation() {
		return location.clone();
	}

	public Location getInputLocation() {
		return location.getBlock().getRelative(facing.getOppositeFace()).getLocation();
	}

	public Location getOutputLocation(OutDirection out) {
		// Every OutDirection gives the block in front; the input is the block behind.
		return location.getBlock().getRelative(facing).getLocation();
	}

	public Location getOutputDropLocation() {
		return TUMaths.centerLocation(getOutputLocation(OutDirection.FORWARD), 0);
	}

	public Chunk getOutChunk(OutDirection out) {
		return getOutputLocation(out).getChunk();
	}

	public BlockFace getFacing() {
		return facing;
	}

	public boolean hasBeltMotor() {
		return false;
	}

	public MotorType getMotorType() {
		return MotorType.ALTERNATE;
	}

	public void setPlacerUUID(String placerUUID) {
		this.placerUUID = placerUUID;
	}

	private static File getSaveFile() {
		return new File(MineMain.getPlugin().getDataFolder(), "movers.yml");
	}

	/**
	 * Writes every mover (location, facing, placer) to movers.yml in the data folder.
	 */
	public static void saveMovers() {
		YamlConfiguration config = new YamlConfiguration();
		int i = 0;
		for (Mover mover : movers.values()) {
			config.set("movers." + i + ".location", TUMaths.locationString(mover.location));
			config.set("movers." + i + ".facing", mover.facing.toString());
			config.set("movers." + i + ".placer", mover.placerUUID);
			i++;
		}
		try {
			config.save(getSaveFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the movers saved by saveMovers(), after the devices are loaded.
	 */
	public static void loadMovers() {
		// Cleared first so that loading again doesn't keep movers from before.
		movers.clear();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(getSaveFile());
		if (config.getConfigurationSection("movers") == null) {
			return;
		}
		for (String key : config.getConfigurationSection("movers").getKeys(false)) {
			Location loc = TUMaths.getStringLocation(config.getString("movers." + key + ".location"));
			// A saved mover whose block is now air is not rebuilt, so the next save drops it.
			if (loc == null || loc.getBlock().getType().isAir()) {
				continue;
			}
			Mover mover = new Mover(loc);
			// The saved facing replaces the block's own facing, so the input and output are
			// scanned again. A missing or unknown facing makes valueOf throw.
			mover.facing = BlockFace.valueOf(config.getString("movers." + key + ".facing"));
			mover.placerUUID = config.getString("movers." + key + ".placer");
			mover.buildMoverInfo();
		}
	}
}
