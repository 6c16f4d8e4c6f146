package com.MT.xxxtrigger50xxx.Planets;

import com.MT.xxxtrigger50xxx.Planets.SpaceObjects.ResourceAsteroid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;

/**
 * A named band of space (from space.yml) where ship cores spawn asteroids. Every instance registers
 * itself. The material and size tables are weighted: each entry's chance is its share of the sum.
 */
public class AsteroidField {

	private static ArrayList<AsteroidField> fields = new ArrayList<AsteroidField>();

	public static Iterable<AsteroidField> getAsteroidFields() {
		return fields;
	}

	private double density;
	private double startDistance;
	private double stopDistance;
	/**
	 * 1 unless space.yml sets it.
	 */
	private double scaler = 1;
	private LinkedHashMap<Material, Double> oreTypes = new LinkedHashMap<Material, Double>();
	private LinkedHashMap<Material, Double> mainTypes = new LinkedHashMap<Material, Double>();
	private LinkedHashMap<ResourceAsteroid.Size, Double> sizeTypes = new LinkedHashMap<ResourceAsteroid.Size, Double>();

	public AsteroidField(String name) {
		fields.add(this);
	}

	/** Unknown materials (null from matchMaterial) are skipped. */
	public void addOreType(Material material, double chance) {
		if (material != null) {
			oreTypes.put(material, chance);
		}
	}

	public void addMainType(Material material, double chance) {
		if (material != null) {
			mainTypes.put(material, chance);
		}
	}

	public void addSizeType(ResourceAsteroid.Size size, double chance) {
		sizeTypes.put(size, chance);
	}

	/** Decorative and resource asteroids roll from the same table; stone when the table is empty. */
	public Material rollOreType(boolean decorative) {
		return roll(oreTypes, Material.STONE);
	}

	public Material rollMainType() {
		return roll(mainTypes, Material.STONE);
	}

	public ResourceAsteroid.Size rollSize() {
		return roll(sizeTypes, ResourceAsteroid.Size.SMALL);
	}

	/**
	 * With {IRON_ORE: 3, COAL_ORE: 1} the total is 4, and a roll in [0, 4) below 3 gives IRON_ORE:
	 * a 75% chance.
	 */
	private static <T> T roll(LinkedHashMap<T, Double> table, T fallback) {
		double total = 0;
		for (double chance : table.values()) {
			total += chance;
		}
		double roll = ThreadLocalRandom.current().nextDouble() * total;
		for (T key : table.keySet()) {
			roll -= table.get(key);
			// Entries with weight 0 are never picked. An empty table, or a roll left over after
			// rounding, gives the fallback.
			if (roll < 0) {
				return key;
			}
		}
		return fallback;
	}

	public double getDensity() {
		return density;
	}

	public void setDensity(double density) {
		this.density = density;
	}

	public double getStartDistance() {
		return startDistance;
	}

	public void setStartDistance(double startDistance) {
		this.startDistance = startDistance;
	}

	public double getStopDistance() {
		return stopDistance;
	}

	public void setStopDistance(double stopDistance) {
		this.stopDistance = stopDistance;
	}

	public double getScaler() {
		return scaler;
	}

	public void setScaler(double scaler) {
		this.scaler = scaler;
	}
}
