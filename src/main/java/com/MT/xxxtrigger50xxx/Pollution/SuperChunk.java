package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * A pollution cell of 3x3 chunks in one world, made on first use. Devices add pollution to it as
 * they act; each second it dissipates, a share drifts to the four neighbours, and its ecological
 * damage and biter evolution follow the pollution. It also holds the biter nests inside it.
 */
public class SuperChunk implements Serializable {

	private static final long serialVersionUID = 5062364113742853091L;

	/** Seconds after its last pollution that a device stops counting as a source. */
	private static final int SOURCE_MEMORY = 60;

	/**
	 * The map key includes the world. coordinates does not, so superChunkExists answers for any
	 * world.
	 */
	private static HashMap<String, SuperChunk> superChunks = new HashMap<String, SuperChunk>();
	private static HashSet<String> coordinates = new HashSet<String>();
	private static int seconds = 0;

	public int x;
	public int z;
	private String world;
	private double pollution = 0;
	private int dissapation = 30;
	private double ecoDamage = 0;
	private double evolution = 0;
	private ArrayList<String> biomes;
	private ArrayList<String> nests = new ArrayList<String>();
	/**
	 * Transient, so sources are lost on save and are null after a load until getSources makes the
	 * map again.
	 */
	private transient HashMap<Location, Integer> sources;

	private SuperChunk(int x, int z, String world) {
		this.x = x;
		this.z = z;
		this.world = world;
	}

	private static String key(int x, int z, String world) {
		return world + ":" + x + ":" + z;
	}

	private static void register(SuperChunk sc) {
		superChunks.put(key(sc.x, sc.z, sc.world), sc);
		coordinates.add(sc.x + ":" + sc.z);
	}

	/** The super chunk holding the location, made if missing. */
	public static SuperChunk getSuperChunk(Location location) {
		// >> 4 turns blocks into chunks, rounding down for negatives, and floorDiv keeps that.
		// Chunks -3 to -1 map to -1, and -4 maps to -2. Plain division would merge -2..2 into cell
		// 0.
		return getSuperChunk(Math.floorDiv(location.getBlockX() >> 4, 3), Math.floorDiv(location.getBlockZ() >> 4, 3), location.getWorld().getName());
	}

	/** The super chunk at super-chunk coordinates, made if missing. */
	public static SuperChunk getSuperChunk(int scX, int scZ, String world) {
		SuperChunk sc = superChunks.get(key(scX, scZ, world));
		if (sc == null) {
			sc = new SuperChunk(scX, scZ, world);
			register(sc);
		}
		return sc;
	}

	/** Whether a super chunk exists at these coordinates in any world. */
	public static boolean superChunkExists(int scX, int scZ) {
		return coordinates.contains(scX + ":" + scZ);
	}

	public static ArrayList<SuperChunk> getAll() {
		return new ArrayList<SuperChunk>(superChunks.values());
	}

	/**
	 * Adds a device's pollution (times "Pollution Multiplier") and remembers the device as a source
	 * for the next minute (or until it is removed).
	 */
	public void addPollution(Location source, int amount) {
		// The multiplier is read on every call. A missing setting reads as 0 and adds nothing, but
		// the source is still remembered.
		pollution += amount * MineMain.getPlugin().getConfig().getDouble("Pollution Multiplier");
		// Stores the current second, so polluting again refreshes the one-minute memory.
		getSources().put(source.clone(), seconds);
	}

	private HashMap<Location, Integer> getSources() {
		if (sources == null) {
			sources = new HashMap<Location, Integer>();
		}
		return sources;
	}

	/**
	 * Runs once a second: the drift to the neighbours ("Pollution Move Percent" of the pollution of
	 * cells above 20), then each cell's dissipation, eco damage and evolution, then the nests.
	 */
	public static void tickAll() {
		seconds++;
		FileConfiguration config = MineMain.getPlugin().getConfig();
		double movePercent = config.getDouble("Pollution Move Percent");
		double dissapationMultiplier = config.getDouble("Dissapation Multiplier");
		double evolutionPercent = config.getDouble("Evolution Amount Percentage");

		// Shares are collected first and applied afterwards. Pollution that arrives this second
		// does not drift on in the same pass, and cell order does not matter.
		HashMap<SuperChunk, Double> drift = new HashMap<SuperChunk, Double>();
		// Iterates over a copy because getSuperChunk adds missing neighbours during the loop, so
		// drift spreads the set of cells.
		for (SuperChunk sc : getAll()) {
			if (sc.pollution > 20 && movePercent > 0) {
				// A cell with 100 pollution at 10% loses 10, and each neighbour gets 2.5.
				double share = sc.pollution * movePercent / 100;
				sc.pollution -= share;
				int[][] sides = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
				for (int[] side : sides) {
					drift.merge(getSuperChunk(sc.x + side[0], sc.z + side[1], sc.world), share / 4, Double::sum);
				}
			}
		}
		for (SuperChunk sc : drift.keySet()) {
			sc.pollution += drift.get(sc);
		}

		for (SuperChunk sc : superChunks.values()) {
			sc.tick(dissapationMultiplier, evolutionPercent);
		}
		PollutionListener.tickNests();
	}

	private void tick(double dissapationMultiplier, double evolutionPercent) {
		if (sources != null) {
			// Drops sources silent for more than 60 seconds, and those with no device at their
			// location.
			sources.values().removeIf(last -> seconds - last > SOURCE_MEMORY);
			sources.keySet().removeIf(source -> Device.getDevice(source) == null);
		}
		// The dissipation is per minute; eco damage weakens it, down to half at 100%.
		pollution = Math.max(0, pollution - dissapation / 60.0 * dissapationMultiplier * (1 - ecoDamage / 200));
		if (pollution > 200) {
			// Above 200, eco damage rises by (pollution - 200) / 500 a second, capped at 1.
			// Pollution of 450 adds 0.5, and 700 or more adds 1. Between 50 and 200 it holds.
			ecoDamage = Math.min(100, ecoDamage + Math.min(1, (pollution - 200) / 500));
		} else if (pollution <= 50) {
			// At 50 or less, eco damage recovers 0.1 a second, down to 0.
			ecoDamage = Math.max(0, ecoDamage - 0.1);
		}
		// 1000 pollution at 100 "Evolution Amount Percentage" adds 0.1% a second.
		evolution = Math.min(100, evolution + pollution * evolutionPercent / 1000000);
	}

	public boolean hasPollutionSource() {
		return sources != null && !sources.isEmpty();
	}

	public List<Location> getPollutionSources() {
		return new ArrayList<Location>(getSources().keySet());
	}

	public int getPollution() {
		return (int) pollution;
	}

	public void removePollution() {
		pollution = 0;
	}

	/** The pollution the cell removes per minute (before "Dissapation Multiplier" and eco damage). */
	public int getDissapation() {
		return dissapation;
	}

	public void setDissapation(int dissapation) {
		this.dissapation = dissapation;
	}

	public int getEcoDamagePCT() {
		return (int) ecoDamage;
	}

	public int getEvolutionPercent() {
		return (int) evolution;
	}

	public String getWorldName() {
		return world;
	}

	/**
	 * The surface biome of each of the 9 chunks, named like "Dark Forest". Only loaded chunks are
	 * read; the list is kept once all 9 were read.
	 */
	public ArrayList<String> getBiomes() {
		if (biomes != null) {
			return biomes;
		}
		ArrayList<String> found = new ArrayList<String>();
		World w = Bukkit.getWorld(world);
		if (w == null) {
			return found;
		}
		// Covers chunks 3x to 3x+2 and 3z to 3z+2, sampled at each chunk's centre column. The y of
		// 0 is not used by getHighestBlockAt.
		for (int cx = x * 3; cx < x * 3 + 3; cx++) {
			for (int cz = z * 3; cz < z * 3 + 3; cz++) {
				if (w.isChunkLoaded(cx, cz)) {
					found.add(MineItems.formatMaterialName(w.getHighestBlockAt(new Location(w, cx * 16 + 8, 0, cz * 16 + 8)).getBiome().toString()));
				}
			}
		}
		// Cached only when all 9 chunks were loaded, so a partial list is read again next time.
		if (found.size() == 9) {
			biomes = found;
		}
		return found;
	}

	/** Marks a nest at the location (a nest is only a marker, no block). */
	public void spawnNest(Location location) {
		// Stored as "x,y,z" text so it serialises without a Location. The same spot added twice
		// counts as two nests.
		nests.add(location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ());
	}

	public int getNestCount() {
		return nests.size();
	}

	public void killNests() {
		nests.clear();
	}

	/** The nest locations, or none while the world is not loaded. */
	public List<Location> getNestLocations() {
		ArrayList<Location> locations = new ArrayList<Location>();
		World w = Bukkit.getWorld(world);
		if (w != null) {
			for (String nest : nests) {
				String[] parts = nest.split(",");
				locations.add(new Location(w, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
			}
		}
		return locations;
	}

	private static File getFile() {
		return new File(new File(MineMain.getPlugin().getDataFolder(), "pollution"), "superchunks.dat");
	}

	/** Writes every super chunk to <dataFolder>/pollution/superchunks.dat (sources are not kept). */
	public static void saveAll() {
		File file = getFile();
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// Failures are only logged. The seconds counter is not written.
			out.writeObject(new ArrayList<SuperChunk>(superChunks.values()));
		} catch (Exception e) {
			Bukkit.getLogger().warning("Could not save the super chunks: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	public static void loadAll() {
		File file = getFile();
		// With no file, nothing is loaded and cells are made on first use.
		if (!file.exists()) {
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			for (SuperChunk sc : (ArrayList<SuperChunk>) in.readObject()) {
				// A loaded cell replaces any cell already held under the same world and
				// coordinates.
				register(sc);
			}
		} catch (Exception e) {
			Bukkit.getLogger().warning("Could not load the super chunks: " + e);
		}
	}
}
