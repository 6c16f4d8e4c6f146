package com.MT.xxxtrigger50xxx.Planets;

import com.MT.triggersUtility.SkullCreator;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.inventory.ItemStack;

/**
 * A planet from planets.yml, bound to one Minecraft world. Every planet registers itself by its id
 * (the last one loaded under an id wins). Planets are compared by identity.
 */
public class Planet {

	/** Gases a planet's atmosphere may hold; planets.yml names them exactly. */
	public enum Gas {
		OXYGEN, HYDROGEN, NITROGEN, METHANE;
	}

	/**
	 * Keeps load order for getPlanets. A later planet under the same id replaces the value but
	 * keeps the first one's position.
	 */
	private static LinkedHashMap<String, Planet> planets = new LinkedHashMap<String, Planet>();

	public static Iterable<Planet> getPlanets() {
		return planets.values();
	}

	public static Planet getByPlanetName(String name) {
		return planets.get(name);
	}

	private String planetName;
	private String boundWorld;

	private double stormLevel;
	private double gravityLevel;
	private double tidalLevels;
	private double meteorIntensity;
	private double cropGrowth;
	private double tempature;
	private double dayTimeSpeed;
	private double lightningIntensity;
	private double startPlanetDistance;
	private double solarAngle;
	private double solarHeight;
	private double solarRotation;
	private double solarScale;
	private String atlasMaterial;
	private String atlastHeadCode;
	private HashMap<Gas, Double> gasLevels = new HashMap<Gas, Double>();
	private float rotation = 0;

	/** Ticked once a second by PlanetHandler while the bound world is loaded. */
	public WeatherController weatherController = new WeatherController();

	/**
	 * Creates the bound world when it is missing and space content is on, so that a planet on a
	 * world of its own can be reached.
	 */
	public Planet(String planetId, String minecraftWorldName) {
		this.planetName = planetId;
		this.boundWorld = minecraftWorldName;
		// A null world name, or space content being off, skips world creation. The planet is still
		// registered below.
		if (MineMain.useSpaceContent && minecraftWorldName != null && Bukkit.getWorld(minecraftWorldName) == null) {
			new WorldCreator(minecraftWorldName).createWorld();
		}
		planets.put(planetId, this);
	}

	/** Starts and ends storms on the bound world; a storm level of 1 starts one about every 1000 seconds. */
	public class WeatherController {
		public void tick() {
			// The world is looked up by name on every tick, so an unloaded world just skips the
			// tick.
			World world = Bukkit.getWorld(boundWorld);
			// A storm level of 0 or less leaves the weather alone, so a storm already running is
			// not ended here either.
			if (world == null || stormLevel <= 0) {
				return;
			}
			// The roll runs 0-999 and is compared against the storm level. A level of 2.5 starts a
			// storm on rolls 0, 1 and 2, which is 3 in 1000 a second.
			int roll = ThreadLocalRandom.current().nextInt(1000);
			if (!world.hasStorm()) {
				if (roll < stormLevel) {
					world.setStorm(true);
				}
			} else if (roll < 4) {
				world.setStorm(false);
			}
		}
	}

	public String getPlanetName() {
		return planetName;
	}

	public String getBoundWorld() {
		return boundWorld;
	}

	/** The display item: a head from the head code, else the atlas material (stone if unknown). */
	public ItemStack getPlanetStack() {
		// A null, empty or "None" (any case) head code means no head.
		if (atlastHeadCode != null && !atlastHeadCode.isEmpty() && !atlastHeadCode.equalsIgnoreCase("None")) {
			return SkullCreator.getHead(atlastHeadCode);
		}
		Material material = atlasMaterial == null ? null : Material.matchMaterial(atlasMaterial);
		return new ItemStack(material == null ? Material.STONE : material);
	}

	public float getRotation() {
		return rotation;
	}

	/** Advances the rotation by the solar rotation, kept within 0-360. */
	public void rotate() {
		// Java's % keeps the sign of the left side, so a negative solar rotation can leave a
		// negative remainder. For example, 10 + -30 = -20, which becomes 340.
		rotation = (float) ((rotation + solarRotation) % 360);
		if (rotation < 0) {
			rotation += 360;
		}
	}

	public double getGasLevel(Gas gas) {
		// A gas the planet never set reads as 0.
		return gasLevels.getOrDefault(gas, 0.0);
	}

	public void setGasLevel(Gas gas, double level) {
		gasLevels.put(gas, level);
	}

	public double getStormLevel() {
		return stormLevel;
	}

	public void setStormLevel(double stormLevel) {
		this.stormLevel = stormLevel;
	}

	public double getGravityLevel() {
		return gravityLevel;
	}

	public void setGravityLevel(double gravityLevel) {
		this.gravityLevel = gravityLevel;
	}

	public double getTidalLevels() {
		return tidalLevels;
	}

	public void setTidalLevels(double tidalLevels) {
		this.tidalLevels = tidalLevels;
	}

	/** Kept for PlanetHandler: nothing reads the wind, moon and sun levels. */
	public void setWindLevels(double windLevels) {
	}

	public void setMoonDistance(double moonDistance) {
	}

	public void setSunDistance(double sunDistance) {
	}

	public double getMeteorIntensity() {
		return meteorIntensity;
	}

	public void setMeteorIntensity(double meteorIntensity) {
		this.meteorIntensity = meteorIntensity;
	}

	public double getCropGrowth() {
		return cropGrowth;
	}

	public void setCropGrowth(double cropGrowth) {
		this.cropGrowth = cropGrowth;
	}

	public double getTempature() {
		return tempature;
	}

	public void setTempature(double tempature) {
		this.tempature = tempature;
	}

	public double getDayTimeSpeed() {
		return dayTimeSpeed;
	}

	public void setDayTimeSpeed(double dayTimeSpeed) {
		this.dayTimeSpeed = dayTimeSpeed;
	}

	public double getLightningIntensity() {
		return lightningIntensity;
	}

	public void setLightningIntensity(double lightningIntensity) {
		this.lightningIntensity = lightningIntensity;
	}

	public double getStartPlanetDistance() {
		return startPlanetDistance;
	}

	public void setStartPlanetDistance(double startPlanetDistance) {
		this.startPlanetDistance = startPlanetDistance;
	}

	public double getSolarAngle() {
		return solarAngle;
	}

	public void setSolarAngle(double solarAngle) {
		this.solarAngle = solarAngle;
	}

	public double getSolarHeight() {
		return solarHeight;
	}

	public void setSolarHeight(double solarHeight) {
		this.solarHeight = solarHeight;
	}

	public void setSolarRotation(double solarRotation) {
		this.solarRotation = solarRotation;
	}

	public double getSolarScale() {
		return solarScale;
	}

	public void setSolarScale(double solarScale) {
		this.solarScale = solarScale;
	}

	public void setAtlasMaterial(String atlasMaterial) {
		this.atlasMaterial = atlasMaterial;
	}

	public void setAtlastHeadCode(String atlastHeadCode) {
		this.atlastHeadCode = atlastHeadCode;
	}
}
