package com.MT.triggersUtility;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.MineMain;
import com.sk89q.worldedit.math.BlockVector3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Blueprints: the blocks of a measured box, saved by name to <dataFolder>/schematics/<name>.yml.
 * Each block is one line "dx;dy;dz;MATERIAL;FACING;DEVICE" ("-" for no facing or device), relative
 * to the box's lowest corner.
 */
public class Schematic {
	/**
	 * The device name ("Mover" for movers) recorded at each location of the last pastes.
	 */
	private static HashMap<Location, String> pasteDevices = new HashMap<Location, String>();

	private static File getFile(String name) {
		return new File(new File(MineMain.getPlugin().getDataFolder(), "schematics"), name + ".yml");
	}

	public static boolean doesSchematicExist(String name) {
		return getFile(name).exists();
	}

	/**
	 * Saves the box between c1 and c2 with the devices and movers in it by name. origin (the
	 * blueprinter) is not needed: pastes are centred on their own origin.
	 */
	public static void saveSchematic(World world, BlockVector3 c1, BlockVector3 c2, String name, BlockVector3 origin) {
		int minX = Math.min(c1.getX(), c2.getX());
		int minY = Math.min(c1.getY(), c2.getY());
		int minZ = Math.min(c1.getZ(), c2.getZ());
		ArrayList<String> blocks = new ArrayList<String>();
		// Both corners are inclusive, so a box from x=10 to x=12 covers three columns.
		for (int x = minX; x <= Math.max(c1.getX(), c2.getX()); x++) {
			for (int y = minY; y <= Math.max(c1.getY(), c2.getY()); y++) {
				for (int z = minZ; z <= Math.max(c1.getZ(), c2.getZ()); z++) {
					Block block = world.getBlockAt(new Location(world, x, y, z));
					String facing = "-";
					if (block.getBlockData() instanceof Directional) {
						facing = ((Directional) block.getBlockData()).getFacing().toString();
					}
					String device = "-";
					if (Device.getDevice(block.getLocation()) != null) {
						device = Device.getDevice(block.getLocation()).getName();
					} else if (Mover.isMover(block.getLocation())) {
						device = "Mover";
					}
					// Coordinates are stored relative to the minimum corner. A block at (12,64,-3)
					// in a box whose minimum is (10,60,-5) is written "2;4;2;STONE;-;-".
					blocks.add((x - minX) + ";" + (y - minY) + ";" + (z - minZ) + ";" + block.getType() + ";" + facing + ";" + device);
				}
			}
		}
		YamlConfiguration config = new YamlConfiguration();
		// Size counts both corners: corners at x=10 and x=12 give a width of 3.
		config.set("size", (Math.abs(c1.getX() - c2.getX()) + 1) + ";" + (Math.abs(c1.getY() - c2.getY()) + 1) + ";" + (Math.abs(c1.getZ() - c2.getZ()) + 1));
		config.set("blocks", blocks);
		try {
			getFile(name).getParentFile().mkdirs();
			config.save(getFile(name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The box's size: x, y (height) and z.
	 */
	public static BlockVector3 getSchematicDimensions(String name) {
		String[] size = YamlConfiguration.loadConfiguration(getFile(name)).getString("size").split(";");
		return BlockVector3.at(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Integer.parseInt(size[2]));
	}

	/**
	 * Every block of the schematic (AIR included) at its paste location: the box stands on the
	 * origin block, centred on it, turned clockwise by rotation degrees (0, 90, 180 or 270).
	 * Also records the device names for getPasteDevice. The flag is unused.
	 */
	public static HashMap<Location, BlockData> getPasteLocations(String name, Location origin, boolean flag, int rotation) {
		HashMap<Location, BlockData> paste = new HashMap<Location, BlockData>();
		BlockVector3 size = getSchematicDimensions(name);
		// floorMod keeps turns within 0..3 for negative input: -90 gives 3 turns. Values that are
		// not multiples of 90 round toward zero, so 45 gives 0.
		int turns = Math.floorMod(rotation / 90, 4);
		for (String line : YamlConfiguration.loadConfiguration(getFile(name)).getStringList("blocks")) {
			String[] part = line.split(";");
			// Centres on the origin. Width 5 gives dx from -2 to 2; even width 4 gives dx from -2
			// to 1.
			int dx = Integer.parseInt(part[0]) - size.getX() / 2;
			int dz = Integer.parseInt(part[2]) - size.getZ() / 2;
			for (int i = 0; i < turns; i++) {
				// Each pass maps (dx, dz) to (-dz, dx). (1, 0) becomes (0, 1), which is east to
				// south: a clockwise quarter turn seen from above.
				int oldX = dx;
				dx = -dz;
				dz = oldX;
			}
			// The +1 puts the lowest layer on top of the origin block, not in it.
			Location loc = new Location(origin.getWorld(), origin.getBlockX() + dx, origin.getBlockY() + 1 + Integer.parseInt(part[1]), origin.getBlockZ() + dz);
			BlockData data = Bukkit.createBlockData(Material.valueOf(part[3]));
			if (!part[4].equals("-") && data instanceof Directional) {
				BlockFace facing = BlockFace.valueOf(part[4]);
				// Only horizontal facings turn with the box; UP and DOWN stay as they are.
				if (facing != BlockFace.UP && facing != BlockFace.DOWN) {
					facing = TUMaths.rotateBlockFace(facing, turns * 90);
				}
				((Directional) data).setFacing(facing);
			}
			paste.put(loc, data);
			// Removing on "-" drops any name an earlier paste left at this location.
			if (part[5].equals("-")) {
				pasteDevices.remove(loc);
			} else {
				pasteDevices.put(loc, part[5]);
			}
		}
		return paste;
	}

	/**
	 * The device name recorded for a paste location, "Mover" for a mover, or null.
	 */
	public static String getPasteDevice(Location loc) {
		return pasteDevices.get(loc);
	}
}
