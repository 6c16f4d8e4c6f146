package com.MT.triggersUtility;

import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Static maths, location and small item helpers.
 */
public class TUMaths {

	// ---- numbers ----

	/**
	 * A random int between the two bounds, both included, in either order.
	 */
	public static int rollRange(int min, int max) {
		// nextInt excludes its upper bound, hence the +1; equal bounds always return that value.
		return ThreadLocalRandom.current().nextInt(Math.min(min, max), Math.max(min, max) + 1);
	}

	/**
	 * A random double between the two bounds, in either order.
	 */
	public static double rollRange(double min, double max) {
		double low = Math.min(min, max);
		// The result lies in [low, high): nextDouble never returns 1, so the larger bound itself
		// is never rolled.
		return low + ThreadLocalRandom.current().nextDouble() * (Math.max(min, max) - low);
	}

	/**
	 * Math.round rounds halves up, so roundDouble(1.25, 1) gives 12.5 -> 13 -> 1.3.
	 */
	public static double roundDouble(double value, int places) {
		double scale = Math.pow(10, places);
		return Math.round(value * scale) / scale;
	}

	public static boolean isMultipleOf(long value, int divisor) {
		// A divisor of 0 throws ArithmeticException; negative values count too, e.g. -6 and 3 give
		// true.
		return value % divisor == 0;
	}

	/**
	 * 1234 gives "1.2k", 5600000 gives "5.6M".
	 */
	public static String simplifyNumber(double value) {
		String[] suffixes = {"", "k", "M", "B", "T"};
		int i = 0;
		// The loop stops at "T", so larger values stay in trillions: 5e15 gives "5000T". Negatives
		// are scaled by their absolute value, so -1500 gives "-1.5k".
		while (Math.abs(value) >= 1000 && i < suffixes.length - 1) {
			value /= 1000;
			i++;
		}
		// Rounding happens after the division and can reach 1000: 999960 gives 999.96, which
		// rounds to 1000.0 and prints "1000k", not "1M".
		String number = String.valueOf(roundDouble(value, 1));
		// Dropping ".0" makes 2000 print "2k" rather than "2.0k".
		if (number.endsWith(".0")) {
			number = number.substring(0, number.length() - 2);
		}
		return number + suffixes[i];
	}

	/**
	 * True only for a non-empty string of digits.
	 */
	public static boolean containsOnlyNumber(String text) {
		// Any length passes, so a long run of digits can still overflow Integer.parseInt.
		return text != null && !text.isEmpty() && text.chars().allMatch(Character::isDigit);
	}

	// ---- distances ----

	public static boolean isPlayerNearby(Location loc, double distance) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			// The world is checked first because distanceSquared throws across worlds; comparing
			// squares avoids a square root.
			if (player.getWorld().equals(loc.getWorld()) && player.getLocation().distanceSquared(loc) <= distance * distance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Block distance along X and Z; the world is ignored.
	 */
	public static int get2DManhattanDistance(Location a, Location b) {
		return Math.abs(a.getBlockX() - b.getBlockX()) + Math.abs(a.getBlockZ() - b.getBlockZ());
	}

	public static int getManhattanDistance(Location a, Location b) {
		// getBlockX floors, so 0.9 and 0.1 fall in the same block and count as distance 0.
		return Math.abs(a.getBlockX() - b.getBlockX()) + Math.abs(a.getBlockY() - b.getBlockY()) + Math.abs(a.getBlockZ() - b.getBlockZ());
	}

	/**
	 * Uses exact coordinates rather than block ones, and ignores the worlds.
	 */
	public static double distanceNoY(Location a, Location b) {
		double dx = a.getX() - b.getX();
		double dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dz * dz);
	}

	// ---- locations ----

	/**
	 * "world,x,y,z". Whole coordinates are written without decimals, so a block and its location
	 * give the same string.
	 */
	public static String locationString(Location loc) {
		return loc.getWorld().getName() + "," + coordinate(loc.getX()) + "," + coordinate(loc.getY()) + "," + coordinate(loc.getZ());
	}

	public static String locationString(Block block) {
		return locationString(block.getLocation());
	}

	/**
	 * Writing 10.0 as "10" keeps block strings and whole-number location strings identical.
	 */
	private static String coordinate(double value) {
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	/**
	 * Reads a locationString back. Null for a malformed string or a world that is not loaded.
	 */
	public static Location getStringLocation(String text) {
		if (text == null) {
			return null;
		}
		// A world name containing a comma splits into more than four parts and yields null.
		String[] parts = text.split(",");
		if (parts.length != 4) {
			return null;
		}
		World world = Bukkit.getWorld(parts[0]);
		if (world == null) {
			return null;
		}
		try {
			// Yaw and pitch are not stored, so the read-back location faces the default direction.
			return new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * "x, y, z" for players to read.
	 */
	public static String locationStringBasic(Location loc) {
		if (loc == null) {
			return "Unknown";
		}
		return loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
	}

	/**
	 * The middle of the block on X and Z, at the block's bottom plus yOffset.
	 */
	public static Location centerLocation(Location loc, double yOffset) {
		// getBlockX floors, so x = -0.3 lies in block -1 and centres at -0.5.
		return new Location(loc.getWorld(), loc.getBlockX() + 0.5, loc.getBlockY() + yOffset, loc.getBlockZ() + 0.5);
	}

	/**
	 * Turns a horizontal face clockwise, seen from above, by a multiple of 90 degrees (negative
	 * turns anticlockwise). Other faces are returned unchanged.
	 */
	public static BlockFace rotateBlockFace(BlockFace face, int degrees) {
		BlockFace[] order = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
		for (int i = 0; i < order.length; i++) {
			if (order[i] == face) {
				// degrees / 90 truncates toward zero, so 100 turns like 90 and -45 like 0.
				// floorMod turns -90 into 3 steps, the same as 270.
				int steps = Math.floorMod(degrees / 90, 4);
				return order[(i + steps) % 4];
			}
		}
		return face;
	}

	public static Location getRandomLocationAroundLocation(Location loc, int radius) {
		// The offsets are whole blocks, Y is unchanged, and any fraction of loc is kept.
		return loc.clone().add(rollRange(-radius, radius), 0, rollRange(-radius, radius));
	}

	// ---- blocks and chunks ----

	/**
	 * The blocks within radius on each axis, the centre block left out.
	 */
	public static ArrayList<Block> getNearbyBlocks(Block center, int radius) {
		ArrayList<Block> blocks = new ArrayList<Block>();
		// This gives (2r+1)^3 - 1 blocks: 26 for radius 1, 124 for radius 2, none for radius 0.
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					if (x != 0 || y != 0 || z != 0) {
						blocks.add(center.getRelative(x, y, z));
					}
				}
			}
		}
		return blocks;
	}

	/**
	 * The nearby blocks of one material.
	 */
	public static ArrayList<Block> getNearbyBlocks(Block center, Material type, int radius) {
		ArrayList<Block> blocks = new ArrayList<Block>();
		for (Block block : getNearbyBlocks(center, radius)) {
			if (block.getType() == type) {
				blocks.add(block);
			}
		}
		return blocks;
	}

	/**
	 * The six blocks sharing a face with the block.
	 */
	public static ArrayList<Block> getNearbyBlocks6Sided(Block center) {
		ArrayList<Block> blocks = new ArrayList<Block>();
		BlockFace[] faces = {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
		for (BlockFace face : faces) {
			blocks.add(center.getRelative(face));
		}
		return blocks;
	}

	/**
	 * The chunks of the first location's world covering the area between two corners.
	 */
	public static ArrayList<Chunk> getAreaChunks(Location c1, Location c2) {
		ArrayList<Chunk> chunks = new ArrayList<Chunk>();
		// >> 4 is floor division by 16, so block -1 lands in chunk -1 and not chunk 0.
		for (int x = Math.min(c1.getBlockX(), c2.getBlockX()) >> 4; x <= Math.max(c1.getBlockX(), c2.getBlockX()) >> 4; x++) {
			for (int z = Math.min(c1.getBlockZ(), c2.getBlockZ()) >> 4; z <= Math.max(c1.getBlockZ(), c2.getBlockZ()) >> 4; z++) {
				chunks.add(c1.getWorld().getChunkAt(x, z));
			}
		}
		return chunks;
	}

	/**
	 * Shows the player the edges of the box between two block corners as dust particles.
	 * @param perBlock particles per block of edge
	 * @param size dust size
	 * @param wholeBlocks true to frame the outer faces of the corner blocks
	 * @param unused kept for the callers' signature
	 */
	public static void showAreaFrameParticles(Player player, Location c1, Location c2, int perBlock, int size, boolean wholeBlocks, boolean unused, Color color) {
		// With wholeBlocks, 1 is added to the maximum so the frame reaches the far faces of the
		// max corner block.
		double extra = wholeBlocks ? 1 : 0;
		double[] xs = {Math.min(c1.getBlockX(), c2.getBlockX()), Math.max(c1.getBlockX(), c2.getBlockX()) + extra};
		double[] ys = {Math.min(c1.getBlockY(), c2.getBlockY()), Math.max(c1.getBlockY(), c2.getBlockY()) + extra};
		double[] zs = {Math.min(c1.getBlockZ(), c2.getBlockZ()), Math.max(c1.getBlockZ(), c2.getBlockZ()) + extra};
		Particle.DustOptions dust = new Particle.DustOptions(color, size);
		// perBlock below 1 is treated as 1; an edge of length L then shows about L * perBlock + 1
		// particles.
		double step = 1.0 / Math.max(1, perBlock);
		World world = c1.getWorld();
		// Each of the 12 edges runs along one axis between two fixed values of the other two.
		for (int a = 0; a < 2; a++) {
			for (int b = 0; b < 2; b++) {
				for (double d = xs[0]; d <= xs[1]; d += step) {
					player.spawnParticle(Particle.DUST, new Location(world, d, ys[a], zs[b]), 1, dust);
				}
				for (double d = ys[0]; d <= ys[1]; d += step) {
					player.spawnParticle(Particle.DUST, new Location(world, xs[a], d, zs[b]), 1, dust);
				}
				for (double d = zs[0]; d <= zs[1]; d += step) {
					player.spawnParticle(Particle.DUST, new Location(world, xs[a], ys[b], d), 1, dust);
				}
			}
		}
	}

	// ---- inventories and items ----

	/**
	 * Takes up to amount items similar to the template out of the inventory.
	 */
	public static void removeStackAmount(Inventory inv, ItemStack template, int amount) {
		// Stops once amount reaches 0. If the inventory holds fewer items, it takes what there is
		// and reports nothing.
		for (int i = 0; i < inv.getSize() && amount > 0; i++) {
			ItemStack stack = inv.getItem(i);
			if (stack != null && stack.isSimilar(template)) {
				int take = Math.min(amount, stack.getAmount());
				amount -= take;
				if (take == stack.getAmount()) {
					inv.setItem(i, null);
				} else {
					stack.setAmount(stack.getAmount() - take);
					inv.setItem(i, stack);
				}
			}
		}
	}

	/**
	 * True if amount items like the stack fit into the inventory.
	 */
	public static boolean hasSpace(Inventory inv, ItemStack stack, int amount) {
		// Empty slots count as a full stack of the item's own maximum size.
		int max = stack.getType().getMaxStackSize();
		int room = 0;
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack slot = inv.getItem(i);
			if (slot == null || slot.getType() == Material.AIR) {
				room += max;
			} else if (slot.isSimilar(stack)) {
				room += Math.max(0, max - slot.getAmount());
			}
			// Returns as soon as enough room is found. An inventory of size 0 returns false even
			// for amount 0.
			if (room >= amount) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the stack glint, in place, and returns it.
	 */
	public static ItemStack addGlow(ItemStack stack) {
		ItemMeta meta = stack.getItemMeta();
		meta.setEnchantmentGlintOverride(true);
		stack.setItemMeta(meta);
		return stack;
	}

	public static boolean hasName(ItemStack stack) {
		return stack.hasItemMeta() && stack.getItemMeta().hasDisplayName();
	}

	/**
	 * The display name without colours, or the material name such as "Iron Ingot".
	 */
	public static String getItemName(ItemStack stack) {
		if (hasName(stack)) {
			return ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		}
		return MineUtil.formatMaterialName(stack.getType());
	}

	/**
	 * "cow" gives "Cow".
	 */
	public static String capitalize(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		// Only the first character changes, so "cOW" gives "COW".
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	// ---- debug ----

	/**
	 * Prints to the console when the config's "Debug Mode" is on.
	 */
	public static void dm(String message) {
		dm(message, ChatColor.WHITE);
	}

	public static void dm(String message, ChatColor color) {
		// The config is read on every call, so toggling "Debug Mode" takes effect without a
		// restart.
		if (MineMain.getPlugin().getConfig().getBoolean("Debug Mode")) {
			Bukkit.getConsoleSender().sendMessage(color + message);
		}
	}
}
