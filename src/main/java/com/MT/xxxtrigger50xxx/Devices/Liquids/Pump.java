package com.MT.xxxtrigger50xxx.Devices.Liquids;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Pumps liquid from the blocks beside it: it pushes water from the water beside it down its pipes
 * into devices with a water tank. It needs no power, so it can start a steam grid. Its default
 * recipe is in RecipeUtils.
 */
public class Pump extends Device {
	private static final long serialVersionUID = 5348208133260931177L;

	public Pump(Location loc) {
		super(loc);
		setMaterial("DISPENSER");
		deviceName = "Pump";
		setGridRange(5);
		setUseUI(true);
	}

	@Override
	public void updateUI() {
		useAutoUI();
	}

	/** Water each water block beside the pump gives per action, up to 4 blocks. */
	public static int waterPerBlock = 5;

	@Override
	public void action() {
		// Counts at most 4 water blocks within 2 of the pump on each axis, not counting the pump's
		// own block. That gives 4 * 5 = 20 water per action at most.
		int water = calculateLiquidBlocks(getLocation(), 4, Material.WATER, 2) * waterPerBlock;
		if (water == 0) {
			setFailReason("No water beside the pump");
			return;
		}
		int given = LiquidUtil.pushLiquid(getLocationREADONLY().getBlock(), LiquidType.WATER, water);
		if (given == 0) {
			setFailReason("No device with room for water on its pipes");
			return;
		}
		// The pump needs no power, so it may run with no grid; the water is logged only when there
		// is one.
		if (getGrid() != null) {
			getGrid().logLiquid(LiquidType.WATER, given);
		}
	}

	public static void addDevice() {
		MinetorioListener.deviceClasses.put("Pump", Pump.class);
		ItemMenu.registerDeviceStack("Pump", ItemMenu.Category.POWER, new Pump(null).getDeviceStack(), false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Pumps water from the water beside it into pipes.");
		return lore;
	}

	private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};

	/**
	 * Counts the blocks of that liquid connected to the block at loc, within radius blocks of it
	 * along each axis, up to limit. 0 for a null location.
	 */
	public static int calculateLiquidBlocks(Location loc, int limit, Material liquid, int radius) {
		if (loc == null) {
			return 0;
		}
		Block origin = loc.getBlock();
		// The origin is marked seen first, so it is never counted itself.
		HashSet<String> seen = new HashSet<String>();
		ArrayDeque<Block> queue = new ArrayDeque<Block>();
		seen.add(origin.getX() + "," + origin.getY() + "," + origin.getZ());
		queue.add(origin);
		int count = 0;
		while (!queue.isEmpty() && count < limit) {
			Block block = queue.poll();
			for (BlockFace face : SIDES) {
				Block next = block.getRelative(face);
				// radius bounds each axis separately, so the area is a cube: radius 2 is 5 by 5 by
				// 5 around the origin.
				if (Math.abs(next.getX() - origin.getX()) > radius || Math.abs(next.getY() - origin.getY()) > radius
						|| Math.abs(next.getZ() - origin.getZ()) > radius || !seen.add(next.getX() + "," + next.getY() + "," + next.getZ())) {
					continue;
				}
				// Only the matching liquid is queued, so the search spreads only through connected
				// liquid.
				if (next.getType() == liquid && count < limit) {
					count++;
					queue.add(next);
				}
			}
		}
		return count;
	}
}
