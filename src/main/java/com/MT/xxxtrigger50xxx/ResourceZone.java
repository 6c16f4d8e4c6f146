package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Saveable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A saved zone holding an amount of one resource (a Material name, "OIL" or "URANIUM") within a
 * radius around its centre. Deep Drills standing in it mine it. Made by /mt create rz and removed
 * by /mt remove rz.
 */
public class ResourceZone extends Saveable {
	private static final long serialVersionUID = 4417730092185529311L;

	/**
	 * Holds the live zones: new ones from the constructor, loaded ones from onCreate.
	 */
	private static ArrayList<ResourceZone> zones = new ArrayList<ResourceZone>();

	private String world;
	private int x;
	private int z;
	private int radius;
	private String resourceType;
	private int storedResource;
	private boolean save = true;

	private ResourceZone(Location center, String type, int amount, int radius) {
		// A random id gives each zone its own save entry under "Resource Zones".
		super("Resource Zones", "rz-" + UUID.randomUUID());
		this.world = center.getWorld().getName();
		this.x = center.getBlockX();
		this.z = center.getBlockZ();
		this.radius = radius;
		this.resourceType = type;
		this.storedResource = amount;
		zones.add(this);
	}

	public static ResourceZone createZone(Location center, String type, int amount, int radius) {
		// Upper-cased, so "oil" and "OIL" name the same type.
		ResourceZone zone = new ResourceZone(center, type.toUpperCase(), amount, radius);
		zone.save();
		return zone;
	}

	/**
	 * Deletes the zone whose centre is nearest the location, in its world. False when there is none.
	 */
	public static boolean removeNearest(Location loc) {
		ResourceZone nearest = null;
		for (ResourceZone zone : zones) {
			// Horizontal distance only; on a tie the zone listed first wins.
			if (zone.world.equals(loc.getWorld().getName()) && (nearest == null || zone.distance(loc) < nearest.distance(loc))) {
				nearest = zone;
			}
		}
		if (nearest == null) {
			return false;
		}
		nearest.delete();
		return true;
	}

	private void delete() {
		zones.remove(this);
		// Cleared before saving, so isSave reports false from here on.
		save = false;
		setDelete(true);
		save();
		remove();
	}

	@Override
	public void onCreate(boolean isFirstTime) {
		if (!isFirstTime) {
			// New zones were added by the constructor, so only loaded ones are added here.
			zones.add(this);
		}
	}

	public static ArrayList<ResourceZone> getAllResourceZones() {
		return zones;
	}

	/**
	 * The zones that reach the location, nearest centre first.
	 */
	public static ArrayList<ResourceZone> getNearResourceZones(Location loc) {
		ArrayList<ResourceZone> near = new ArrayList<ResourceZone>();
		for (ResourceZone zone : zones) {
			// The radius is inclusive: a zone centred at 0,0 with radius 20 reaches block 12,16
			// (distance 20).
			if (zone.world.equals(loc.getWorld().getName()) && zone.distance(loc) <= zone.radius) {
				near.add(zone);
			}
		}
		// The sort is stable, so zones at equal distance stay in the order they were added.
		near.sort(Comparator.comparingDouble(zone -> zone.distance(loc)));
		return near;
	}

	/**
	 * The nearest zone that reaches the location, or null.
	 */
	public static ResourceZone getNearResourceZone(Location loc) {
		ArrayList<ResourceZone> near = getNearResourceZones(loc);
		return near.isEmpty() ? null : near.get(0);
	}

	private double distance(Location loc) {
		// Block coordinates, with the height ignored.
		return Math.hypot(loc.getBlockX() - x, loc.getBlockZ() - z);
	}

	/**
	 * False once the zone has been deleted.
	 */
	public boolean isSave() {
		return save;
	}

	public String getResourceType() {
		return resourceType;
	}

	public int getStoredResource() {
		return storedResource;
	}

	/** An emptied zone is deleted while "Resource Zone Empty Deletion" is on. */
	public void extractResource(int amount) {
		// Clamped, so taking more than is stored leaves 0.
		storedResource = Math.max(0, storedResource - amount);
		if (storedResource == 0 && MineMain.getPlugin().getConfig().getBoolean("Resource Zone Empty Deletion")) {
			delete();
		}
	}

	/**
	 * The mined items: Uranium 238 for a uranium zone, else the zone's material (stone if the type
	 * names none).
	 */
	public ItemStack getResourceStack(int amount) {
		// Any type containing URANIUM gives Uranium 238.
		if (resourceType.contains("URANIUM")) {
			return MineItems.getIndustrialItem("Uranium 238", amount);
		}
		// Types such as "OIL" match no Material and give stone.
		Material mat = Material.matchMaterial(resourceType);
		return new ItemStack(mat == null ? Material.STONE : mat, amount);
	}
}
