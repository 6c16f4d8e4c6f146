package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.PowerGrid;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * The base of every machine: its block, owner, GUI, grid link, liquid tanks, floating icon, action
 * timer and persistence. Devices are saved by Java serialization; Bukkit objects are transient.
 */
public abstract class Device implements Serializable {
	/**
	 * Each subclass declares its own UID. A saved device whose UID no longer matches fails to load
	 * with InvalidClassException and is skipped.
	 */
	private static final long serialVersionUID = 1L;

	/** PDC marker on device items; its value is the device name. */
	public static NamespacedKey isDeviceItemKey = new NamespacedKey("mt", "mt-device");

	/** Registered devices by block key ("world:x:y:z"). */
	private static LinkedHashMap<String, Device> devices = new LinkedHashMap<String, Device>();

	/**
	 * Serialization stores enum constants by name, so renaming one breaks saved tanks and states.
	 */
	public enum LiquidType { WATER, OIL, HEAVYOIL, LIGHTOIL, PETROL, LUBRICANT, SULFURIC_ACID, STEAM }

	public enum PoweredState { ON, OFF, OFF_BREAKER }

	protected String deviceName = "Device";
	protected transient Inventory inv;
	protected boolean displayLockedHorizontal = false;
	protected boolean lockRotation = false;
	protected int displayRotationOffset = 0;
	protected boolean builtInPylon = false;
	protected int builtInPylonRange = 0;
	protected boolean chainingMoverBehavior = false;
	protected boolean standardMoverBehavior = false;
	/**
	 * The radius, in blocks, within which same-named devices count as crowding.
	 */
	protected int crowdingDistance = 10;

	private String worldName;
	private int x, y, z;
	/**
	 * Rebuilt lazily from worldName and x, y, z after loading, because Location is not
	 * serializable.
	 */
	private transient Location location;

	private String material = "STONE";
	/**
	 * Values of 1 or less make action() run every cycle, because currentTimer is at least 1 after
	 * the increment.
	 */
	private int actionTimer = 1;
	private int currentTimer = 0;
	private int idlePower = 0;
	private int actionPower = 0;
	private int gridRange = 0;
	private int powerGen = 0;
	private int pollutionGen = 0;
	private boolean useUI = false;
	private boolean openable = true;
	private boolean refreshInv = true;
	private boolean storeForm = false;
	private boolean deviceCrowding = false;
	private int lastCrowding = 0;
	private boolean usingAutoUI = false;
	private boolean consumingPower = false;
	private boolean producingPower = false;
	private String failReason = "None";
	private String placerUUID;
	private PoweredState poweredState = PoweredState.ON;
	private boolean removed = false;
	/** Whether the block had redstone power last cycle: a lever switched on turns the device on, off turns it off. */
	private boolean lastRedstone = false;
	private ArrayList<Integer> inputSlots = new ArrayList<Integer>();
	private ArrayList<Integer> outputSlots = new ArrayList<Integer>();
	private ArrayList<Integer> clickableSlots = new ArrayList<Integer>();
	private HashMap<LiquidType, Integer> liquidMax = new HashMap<LiquidType, Integer>();
	private HashMap<LiquidType, Integer> liquidStored = new HashMap<LiquidType, Integer>();
	/** Item slot contents (as stack strings) kept across a save; null after loading. */
	private HashMap<Integer, String> savedContents;

	private transient PowerGrid grid;
	/** Set by the grid each cycle: the idle power was paid. */
	private transient boolean idleMet = false;
	private transient ItemDisplay iconDisplay;
	private transient ItemStack iconStack;

	/** A null location makes a template instance that touches neither the world nor a registry. */
	public Device(Location loc) {
		if (loc != null) {
			worldName = loc.getWorld().getName();
			x = loc.getBlockX();
			y = loc.getBlockY();
			z = loc.getBlockZ();
		}
	}

//=============================================================================\\
//  Hooks (overridden by the devices)
//=============================================================================\\

	/** The lore of the device item. */
	public ArrayList<String> stackDescription() {
		return new ArrayList<String>();
	}

	/** Fills the GUI; called before it opens and every cycle while someone views it. */
	public void updateUI() {
	}

	/** Runs every actionTimer cycles while the device is switched on. */
	public void action() {
	}

	/** Runs instead of action() while the device is switched off. */
	public void actionNotPowered() {
	}

	/** Each cycle for a device without a grid. */
	public void noGridTick() {
		tickDeviceAction();
	}

	public void visualUpdate(boolean nearbyPlayer) {
	}

	/** A click in the device's GUI on a slot that is not clickable (already cancelled). */
	public void onUIClick(InventoryClickEvent event) {
	}

	public void recreateInv() {
		inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + deviceName, 3, deviceName);
	}

	/** After placement or compute() (true) and after loading (false). */
	public void postCreate(boolean firstTime) {
	}

	/** On removal and on shutdown. */
	public void cleanup() {
	}

	/** Only on permanent removal. */
	public void onDeviceRemove() {
	}

	public int getGridScore() {
		return 1;
	}

	public ArrayList<String> extraInfoLore() {
		return new ArrayList<String>();
	}

	/** True when the right-click was handled. */
	public boolean onRightClick(PlayerInteractEvent event) {
		return false;
	}

	/** True when the Wire Tool right-click was handled (the event is cancelled). */
	public boolean onWireRightClick(PlayerInteractEvent event) {
		return false;
	}

	public void onStateChange() {
	}

	/** Advances the timer; at actionTimer runs action() (or actionNotPowered() when switched off). */
	public void tickDeviceAction() {
		// With actionTimer 5, the action runs on cycles 5, 10, 15 and so on. While switched off,
		// actionNotPowered() also runs only at that interval.
		currentTimer++;
		if (currentTimer < actionTimer) {
			return;
		}
		currentTimer = 0;
		if (poweredState != PoweredState.ON) {
			actionNotPowered();
			return;
		}
		// Cleared before action() so the flags and the fail reason describe this action alone.
		// Pollution is added only if action() marked power use or production.
		failReason = "None";
		consumingPower = false;
		producingPower = false;
		// Crowding is recounted before every action, so efficiency reflects devices placed or
		// removed since the last one.
		updateCrowding();
		action();
		// action() may remove the device itself; a removed device adds no pollution.
		if (pollutionGen > 0 && (consumingPower || producingPower) && !removed) {
			SuperChunk.getSuperChunk(getLocation()).addPollution(getLocation(), pollutionGen);
			if (grid != null) {
				grid.log("Pollution", pollutionGen);
			}
		}
	}

//=============================================================================\\
//  Ticking, registry and persistence
//=============================================================================\\

	/**
	 * One cycle (once a second): generators act first, then each grid charges its members' idle
	 * power, then the other devices act; the grids' surplus charges their batteries at the end.
	 */
	public static void tickDevices() {
		// A snapshot, so devices registered or removed while ticking do not disturb the iteration.
		ArrayList<Device> all = getAllDevices();
		PowerGrid.beginCycle();
		for (Device device : all) {
			// Generators act before the idle charge so their output is already in the grid when
			// members are charged.
			if (device.getPowerGen() > 0) {
				device.tick();
			}
		}
		PowerGrid.chargeIdlePower();
		for (Device device : all) {
			if (device.getPowerGen() <= 0) {
				device.tick();
			}
		}
		PowerGrid.endCycle();
	}

	private void tick() {
		if (removed) {
			return;
		}
		try {
			// Only a change in redstone alters the state. A state set some other way, such as
			// OFF_BREAKER, lasts until the signal flips. Since lastRedstone starts false, an
			// unpowered block never switches a device off on its own.
			boolean redstone = getLocationREADONLY().getBlock().isBlockPowered();
			if (redstone != lastRedstone) {
				lastRedstone = redstone;
				setPoweredState(redstone ? PoweredState.ON : PoweredState.OFF);
			}
			if (grid == null) {
				noGridTick();
			} else {
				tickDeviceAction();
			}
			if (!removed) {
				visualUpdate(MinetorioListener.isPlayerNearbyOPT(getLocationREADONLY(), MineMain.nearDistance));
				if (inv != null && !inv.getViewers().isEmpty()) {
					updateUI();
				}
			}
		} catch (Exception e) {
			MineMain.getPlugin().getLogger().warning("Device " + deviceName + " at " + key() + ": " + e);
		}
	}

	/**
	 * Must keep the same format as key(Location), or lookups will miss registered devices.
	 */
	private String key() {
		return worldName + ":" + x + ":" + y + ":" + z;
	}

	private static String key(Location loc) {
		return loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
	}

	public static Device getDevice(Location loc) {
		if (loc == null || loc.getWorld() == null) {
			return null;
		}
		return devices.get(key(loc));
	}

	public static Device getDevice(Block block) {
		return getDevice(block.getLocation());
	}

	public static boolean isDevice(Location loc) {
		return getDevice(loc) != null;
	}

	/** The device whose GUI is this inventory, or null. */
	public static Device getDeviceByInventory(Inventory inventory) {
		for (Device device : devices.values()) {
			// Compared by identity: only this device's own GUI object matches.
			if (device.inv != null && device.inv == inventory) {
				return device;
			}
		}
		return null;
	}

	public static ArrayList<Device> getAllDevices() {
		return new ArrayList<Device>(devices.values());
	}

	/** Device counts by name, for /mt device count. */
	public static Map<String, Integer> getDeviceCounts() {
		TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
		for (Device device : devices.values()) {
			counts.merge(device.deviceName, 1, Integer::sum);
		}
		return counts;
	}

	/** Devices of that name within radius, nearest first, the caller included. */
	public static ArrayList<Device> getNearbyDevicesByType(Location loc, int radius, String deviceName) {
		return getNearbyDevices(loc, radius, true, deviceName);
	}

	/** Devices within radius (of one name, or all for null), nearest first when sorted. */
	public static ArrayList<Device> getNearbyDevices(Location loc, int radius, boolean sorted, String deviceName) {
		ArrayList<Device> found = new ArrayList<Device>();
		if (loc == null) {
			return found;
		}
		// Cast to double before multiplying so a large radius cannot overflow int.
		double max = (double) radius * radius;
		for (Device device : devices.values()) {
			if ((deviceName == null || device.deviceName.equals(deviceName)) && device.distanceSquared(loc) <= max) {
				found.add(device);
			}
		}
		if (sorted) {
			// The distance is recomputed on each comparison; it is infinite for devices in other
			// worlds.
			found.sort(Comparator.comparingDouble(device -> device.distanceSquared(loc)));
		}
		return found;
	}

	/** Squared distance to loc; infinite in another world. */
	public double distanceSquared(Location loc) {
		Location own = getLocationREADONLY();
		if (own == null || loc.getWorld() == null || !loc.getWorld().equals(own.getWorld())) {
			return Double.POSITIVE_INFINITY;
		}
		return own.distanceSquared(loc);
	}

	/**
	 * Registers a device made in code (new X(loc), setPlacerUUID, compute()) or by placement,
	 * replacing any device registered at that block, joins the grids and calls postCreate(true).
	 */
	public void compute() {
		// A different device already at this block is cleaned up and unregistered first. That
		// frees its icon, and remove(key, old) succeeds before this device takes the key.
		Device old = devices.get(key());
		if (old != null && old != this) {
			old.cleanup();
			old.unregister();
		}
		// Cleared so a device that was removed earlier can be registered again.
		removed = false;
		devices.put(key(), this);
		// Runs after the put so the rebuilt grids include this device.
		PowerGrid.recalculateGrids();
		updateCrowding();
		getInventory(); // inv exists before updateUI() or postCreate() use it
		postCreate(true);
	}

	/** Destroys the device: onDeviceRemove(), cleanup(), unregistered, block cleared, grids rebuilt. */
	public void removeDevice() {
		// Makes removal idempotent; a second call does nothing.
		if (removed) {
			return;
		}
		// onDeviceRemove() runs first, while the device is still registered and its inventory
		// intact. The block is cleared last, and the grids are rebuilt without it.
		onDeviceRemove();
		cleanup();
		unregister();
		getLocationREADONLY().getBlock().setType(Material.AIR);
		PowerGrid.recalculateGrids();
	}

	private void unregister() {
		removed = true;
		// remove(key, this) leaves alone any other device registered at the same key.
		devices.remove(key(), this);
		iconCleanup();
	}

	public boolean isRemoved() {
		return removed;
	}

	private static File getSaveFile() {
		return new File(new File(MineMain.getPlugin().getDataFolder(), "devices"), "devices.dat");
	}

	/** Saves every device (each serialized on its own) with its item slots, then cleans up. */
	public static void saveDevices() {
		// Each device is serialized on its own, so one failure loses only that device. The
		// collected byte arrays are then written as one list.
		ArrayList<byte[]> saved = new ArrayList<byte[]>();
		for (Device device : getAllDevices()) {
			// Reset first so contents from an earlier save are never written again.
			device.savedContents = null;
			if (device.keepsItems() && device.inv != null) {
				device.savedContents = new HashMap<Integer, String>();
				for (int slot : device.getItemSlots()) {
					// Slots beyond the inventory size are skipped, not read.
					ItemStack stack = slot < device.inv.getSize() ? device.inv.getItem(slot) : null;
					if (stack != null && stack.getType() != Material.AIR) {
						device.savedContents.put(slot, TUItems.createStackString(stack));
					}
				}
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(device);
				out.close();
				saved.add(bytes.toByteArray());
			} catch (Exception e) {
				MineMain.getPlugin().getLogger().warning("Could not save device " + device.deviceName + ": " + e);
			}
			// cleanup() runs after serialization, so the saved state is the one from before
			// cleanup. The devices stay registered.
			device.cleanup();
			device.iconCleanup();
		}
		File file = getSaveFile();
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(saved);
		} catch (Exception e) {
			MineMain.getPlugin().getLogger().warning("Could not write " + file + ": " + e);
		}
	}

	/** Rebuilds the saved devices: registered, item slots restored, grids joined, postCreate(false). */
	@SuppressWarnings("unchecked")
	public static void loadDevices() {
		File file = getSaveFile();
		if (!file.exists()) {
			return;
		}
		ArrayList<byte[]> saved;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			saved = (ArrayList<byte[]>) in.readObject();
		} catch (Exception e) {
			MineMain.getPlugin().getLogger().warning("Could not read " + file + ": " + e);
			return;
		}
		ArrayList<Device> loaded = new ArrayList<Device>();
		for (byte[] bytes : saved) {
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
				Device device = (Device) in.readObject();
				// A device whose world is not loaded is not registered, so a later save leaves it
				// out.
				if (Bukkit.getWorld(device.worldName) == null) {
					MineMain.getPlugin().getLogger().warning("No world " + device.worldName + " for device " + device.deviceName);
					continue;
				}
				// All devices are registered before any postCreate, so a device can find its
				// neighbours when it runs.
				devices.put(device.key(), device);
				Inventory inventory = device.getInventory();
				if (device.savedContents != null) {
					for (int slot : device.savedContents.keySet()) {
						inventory.setItem(slot, TUItems.createStackFromString(device.savedContents.get(slot)));
					}
					device.savedContents = null;
				}
				loaded.add(device);
			} catch (Exception e) {
				MineMain.getPlugin().getLogger().warning("Could not load a device: " + e);
			}
		}
		// Grids are rebuilt once for the whole load, not once per device.
		PowerGrid.recalculateGrids();
		for (Device device : loaded) {
			device.postCreate(false);
		}
	}

//=============================================================================\\
//  Identity, location, owner
//=============================================================================\\

	/** A fresh copy of the block location (null for a template). */
	public Location getLocation() {
		Location loc = getLocationREADONLY();
		return loc == null ? null : loc.clone();
	}

	/** The stored location; do not change it. */
	public Location getLocationREADONLY() {
		// If the world is not loaded, Bukkit.getWorld gives null and that world-less location is
		// cached.
		if (location == null && worldName != null) {
			location = new Location(Bukkit.getWorld(worldName), x, y, z);
		}
		return location;
	}

	public String getName() {
		return deviceName;
	}

	public UUID getPlacerUUID() {
		// UUID.fromString throws IllegalArgumentException on a malformed stored string.
		return placerUUID == null ? null : UUID.fromString(placerUUID);
	}

	public String getPlacerUUIDString() {
		return placerUUID;
	}

	public void setPlacerUUID(String placerUUID) {
		this.placerUUID = placerUUID;
	}

	public String getPlacerName() {
		return placerUUID == null ? null : Bukkit.getOfflinePlayer(getPlacerUUID()).getName();
	}

	/** The placer, a player the placer shares with, or an op. */
	public boolean isAuthorized(Player player) {
		// With no placer recorded, every player is authorised.
		if (placerUUID == null || player.isOp() || placerUUID.equals(player.getUniqueId().toString())) {
			return true;
		}
		PlayerData data = PlayerData.getPlayerData(placerUUID);
		return data != null && data.isShared(player.getUniqueId());
	}

	/** The device's item: named, described by stackDescription(), marked with isDeviceItemKey. */
	public ItemStack getDeviceStack() {
		ItemStack stack = new ItemStack(getPlaceType());
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + deviceName);
		ArrayList<String> lore = new ArrayList<String>();
		for (String line : stackDescription()) {
			lore.add(ChatColor.GRAY + line);
		}
		meta.setLore(lore);
		// Items carry the device name they were made with.
		meta.getPersistentDataContainer().set(isDeviceItemKey, PersistentDataType.STRING, deviceName);
		stack.setItemMeta(meta);
		return stack;
	}

	/** Kept for the constructors that call it last: the item is built on demand by getDeviceStack(). */
	public void updateDeviceHeadItem() {
	}

	public void setMaterial(String materialName) {
		this.material = materialName;
	}

	public Material getPlaceType() {
		// Material.valueOf is case-sensitive and throws IllegalArgumentException for an unknown
		// name.
		return Material.valueOf(material);
	}

//=============================================================================\\
//  Settings
//=============================================================================\\

	public void setActionTimer(int actionTimer) {
		this.actionTimer = actionTimer;
	}

	public int getActionTimer() {
		return actionTimer;
	}

	public int getCurrentTimer() {
		return currentTimer;
	}

	public void setIdlePower(int idlePower) {
		this.idlePower = idlePower;
	}

	public int getIdlePower() {
		return idlePower;
	}

	public void setActionPower(int actionPower) {
		this.actionPower = actionPower;
	}

	public int getActionPower() {
		return actionPower;
	}

	public void setGridRange(int gridRange) {
		this.gridRange = gridRange;
	}

	public int getGridRange() {
		return gridRange;
	}

	/** The reach of this device as a pylon; 0 for a device that is none. */
	public int getPylonRange() {
		return builtInPylon ? builtInPylonRange : 0;
	}

	public void setUseUI(boolean useUI) {
		this.useUI = useUI;
	}

	public boolean isUseUI() {
		return useUI;
	}

	public void setOpenable(boolean openable) {
		this.openable = openable;
	}

	public boolean isOpenable() {
		return openable;
	}

	public void setRefreshInv(boolean refreshInv) {
		this.refreshInv = refreshInv;
	}

	public void setStoreForm(boolean storeForm) {
		this.storeForm = storeForm;
	}

	/** Whether the item slots hold player items (kept across restarts, dropped on break). */
	private boolean keepsItems() {
		// Slots keep player items when the GUI is not refreshed or the device stores items.
		return !refreshInv || storeForm;
	}

	public void setPollutionGen(int pollutionGen) {
		this.pollutionGen = pollutionGen;
	}

	public void setPowerGen(int powerGen) {
		this.powerGen = powerGen;
	}

	public int getPowerGen() {
		return powerGen;
	}

	/** Kept for its callers: nothing reads the flag (the idle power decides). */
	public void setNeedsPower(boolean needsPower) {
	}

	public void setDeviceCrowding(boolean deviceCrowding) {
		this.deviceCrowding = deviceCrowding;
	}

	/** Same-type devices within crowdingDistance, counted before each action. */
	public int getLastCrowding() {
		return lastCrowding;
	}

	public double getCrowdingEffeciency(double penaltyPerNeighbour) {
		// With a penalty of 0.1 and 3 neighbours, efficiency is 0.7. From 10 neighbours on, it
		// stays at 0.
		return Math.max(0, 1 - penaltyPerNeighbour * lastCrowding);
	}

	private void updateCrowding() {
		if (deviceCrowding && worldName != null) {
			// The search includes the device itself, hence the -1. Without deviceCrowding the
			// value keeps its last count, 0 by default.
			lastCrowding = getNearbyDevicesByType(getLocationREADONLY(), crowdingDistance, deviceName).size() - 1;
		}
	}

	/** Kept for its callers: nothing reads the flag. */
	public void setAllowPowerIndicator(boolean allowPowerIndicator) {
	}

	public void setInputSlots(ArrayList<Integer> inputSlots) {
		this.inputSlots = inputSlots;
	}

	public void setOutputSlots(ArrayList<Integer> outputSlots) {
		this.outputSlots = outputSlots;
	}

	public void setClickableSlots(ArrayList<Integer> clickableSlots) {
		this.clickableSlots = clickableSlots;
	}

	public ArrayList<Integer> getInSlots() {
		return inputSlots;
	}

	public ArrayList<Integer> getOutSlots() {
		return outputSlots;
	}

	public ArrayList<Integer> getClickableSlots() {
		return clickableSlots;
	}

	/** Input, output and clickable slots together. */
	private LinkedHashSet<Integer> getItemSlots() {
		// A slot in several lists is saved and dropped only once.
		LinkedHashSet<Integer> slots = new LinkedHashSet<Integer>(inputSlots);
		slots.addAll(outputSlots);
		slots.addAll(clickableSlots);
		return slots;
	}

	/** The standard layout: input slots 0-8, output slots 18-26, both clickable. */
	public void useAutoSlots() {
		// Slots 9-17 are left free for the panes of useAutoUI() in the 3-row inventory.
		inputSlots = new ArrayList<Integer>();
		outputSlots = new ArrayList<Integer>();
		for (int i = 0; i <= 8; i++) {
			inputSlots.add(i);
			outputSlots.add(i + 18);
		}
		clickableSlots = new ArrayList<Integer>(inputSlots);
		clickableSlots.addAll(outputSlots);
	}

	/** The standard GUI: panes in the middle row and the info icon at slot 13. */
	public void useAutoUI() {
		usingAutoUI = true;
		Inventory inventory = getInventory();
		ItemStack pane = MainMenu.createGoldPane();
		// The panes fill slot 13 too; the info icon then replaces that pane.
		for (int i = 9; i <= 17; i++) {
			inventory.setItem(i, pane);
		}
		inventory.setItem(13, createInfoIcon());
	}

	public void setUsingAutoUI(boolean usingAutoUI) {
		this.usingAutoUI = usingAutoUI;
	}

	public boolean isUsingAutoUI() {
		return usingAutoUI;
	}

//=============================================================================\\
//  Power
//=============================================================================\\

	public PowerGrid getGrid() {
		return grid;
	}

	/** Set by PowerGrid when the grids are rebuilt. */
	public void setGrid(PowerGrid grid) {
		this.grid = grid;
	}

	/** Set by the grid each cycle: whether the idle power was paid. */
	public void setIdleMet(boolean idleMet) {
		this.idleMet = idleMet;
	}

	/** Switched on, on a grid, and its idle power paid this cycle. */
	public boolean isPowered() {
		// idleMet is transient, so after loading a device reads as unpowered until its grid
		// charges it.
		return poweredState == PoweredState.ON && grid != null && idleMet;
	}

	public void setConsumingPower(boolean consumingPower) {
		this.consumingPower = consumingPower;
	}

	public void setProducingPower(boolean producingPower) {
		this.producingPower = producingPower;
	}

	public PoweredState getPoweredState() {
		return poweredState;
	}

	public void setPoweredState(PoweredState state) {
		// onStateChange() runs only on a real change, not when the same state is set again.
		if (state != poweredState) {
			poweredState = state;
			onStateChange();
		}
	}

	public String getPoweredStateString() {
		switch (poweredState) {
		case OFF:
			return "Off";
		case OFF_BREAKER:
			return "Off (Breaker)";
		default:
			return "On";
		}
	}

//=============================================================================\\
//  Liquids
//=============================================================================\\

	/** Gives the device a tank for that liquid. */
	public void addLiquidType(LiquidType type, int max) {
		liquidMax.put(type, max);
	}

	public int getStoredLiquid(LiquidType type) {
		return liquidStored.getOrDefault(type, 0);
	}

	/** 0 for a liquid the device has no tank for. */
	public int getMaxLiquid(LiquidType type) {
		return liquidMax.getOrDefault(type, 0);
	}

	/** Clamped to 0..the tank's maximum. */
	public void setStoredLiquid(LiquidType type, int amount) {
		// Excess is discarded silently: a 1000 tank holding 900 given 300 ends at 1000. A liquid
		// without a tank always stays at 0.
		liquidStored.put(type, Math.max(0, Math.min(amount, getMaxLiquid(type))));
	}

	public void addLiquid(LiquidType type, int amount) {
		setStoredLiquid(type, getStoredLiquid(type) + amount);
	}

	public void removeLiquid(LiquidType type, int amount) {
		setStoredLiquid(type, getStoredLiquid(type) - amount);
	}

	public boolean hasLiquid(LiquidType type, int amount) {
		// An amount of 0 or less is always available.
		return getStoredLiquid(type) >= amount;
	}

//=============================================================================\\
//  Inventory and GUI
//=============================================================================\\

	public Inventory getInventory() {
		if (inv == null) {
			recreateInv();
		}
		return inv;
	}

	/** The live, non-empty stacks of the input slots, in slot order. */
	public ArrayList<ItemStack> getInputItems() {
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		Inventory inventory = getInventory();
		for (int slot : inputSlots) {
			ItemStack stack = inventory.getItem(slot);
			if (stack != null && stack.getType() != Material.AIR && stack.getAmount() > 0) {
				items.add(stack);
			}
		}
		return items;
	}

	public ArrayList<ItemStack> getInputItemsAsClones() {
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack stack : getInputItems()) {
			items.add(stack.clone());
		}
		return items;
	}

	/** The first live input stack similar to the template, or null. */
	public ItemStack getInputStack(ItemStack template) {
		for (ItemStack stack : getInputItems()) {
			if (stack.isSimilar(template)) {
				return stack;
			}
		}
		return null;
	}

	/** An empty output slot, or -1. */
	public int getOutputSlot() {
		Inventory inventory = getInventory();
		for (int slot : outputSlots) {
			ItemStack stack = inventory.getItem(slot);
			if (stack == null || stack.getType() == Material.AIR) {
				return slot;
			}
		}
		return -1;
	}

	public int openSlotCount() {
		int open = 0;
		Inventory inventory = getInventory();
		for (int slot : outputSlots) {
			ItemStack stack = inventory.getItem(slot);
			if (stack == null || stack.getType() == Material.AIR) {
				open++;
			}
		}
		return open;
	}

	/** Drops the items of the item slots at the device and empties them. */
	public void dropInventory() {
		if (!keepsItems() || inv == null || getLocationREADONLY() == null) {
			return;
		}
		// Drops at the block centre.
		Location at = getLocation().add(0.5, 0.5, 0.5);
		for (int slot : getItemSlots()) {
			ItemStack stack = slot < inv.getSize() ? inv.getItem(slot) : null;
			if (stack != null && stack.getType() != Material.AIR) {
				// A copy is dropped before the slot is cleared.
				at.getWorld().dropItem(at, stack.clone());
				inv.setItem(slot, null);
			}
		}
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason == null ? "None" : failReason;
	}

	/** A new "Device Information" stack: name, state, grid, power, fail reason, extraInfoLore(). */
	public ItemStack createInfoIcon() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Device", deviceName));
		lore.add(MineUtil.colon(" State", getPoweredStateString()));
		if (grid != null) {
			lore.add(MineUtil.colon(" Grid", grid.gridSize() + " devices, " + grid.getPower() + " power, "
					+ grid.batteryPower() + "/" + grid.batteryMaxCapacity() + " stored"));
		} else {
			lore.add(MineUtil.colon(" Grid", "None"));
		}
		lore.add(MineUtil.colon(" Power", "Idle " + idlePower + ", Action " + actionPower));
		lore.add(MineUtil.colon(" Fail Reason", failReason));
		lore.addAll(extraInfoLore());
		return TUItems.createItem(getPlaceType(), ChatColor.WHITE + "" + ChatColor.BOLD + "Device Information", lore);
	}

//=============================================================================\\
//  Production
//=============================================================================\\

	public void logItem(ItemStack stack) {
		logItem(stack, stack.getAmount());
	}

	public void logItem(ItemStack stack, int delta) {
		if (grid != null) {
			grid.logItem(stack, delta);
		}
	}

	/**
	 * Swaps a plain ingredient of a wood or wool family (e.g. OAK_PLANKS) for a variant of the same
	 * family held in the inputs, when the inputs lack the ingredient itself.
	 */
	public void updateCraftingMaterialChoices(ArrayList<ItemStack> ingredients) {
		for (int i = 0; i < ingredients.size(); i++) {
			ItemStack ing = ingredients.get(i);
			String name = ing.getType().name();
			int cut = name.lastIndexOf('_');
			// Skips custom items (with meta), names without an underscore, and ingredients the
			// inputs already hold.
			if (ing.hasItemMeta() || cut < 0 || getInputStack(ing) != null) {
				continue;
			}
			// The family keeps its underscore: OAK_PLANKS gives "_PLANKS", so BIRCH_PLANKS
			// matches. The ingredient's amount is kept.
			String family = name.substring(cut);
			if (!family.equals("_PLANKS") && !family.equals("_LOG") && !family.equals("_WOOL")) {
				continue;
			}
			for (ItemStack stack : getInputItems()) {
				// The first matching input, in slot order, is used.
				if (!stack.hasItemMeta() && stack.getType().name().endsWith(family)) {
					ingredients.set(i, new ItemStack(stack.getType(), ing.getAmount()));
					break;
				}
			}
		}
	}

	/** Similar stacks merged: amount-1 clones as keys, summed amounts as values. */
	public static HashMap<ItemStack, Integer> getTotaledStacks(ArrayList<ItemStack> stacks) {
		HashMap<ItemStack, Integer> totals = new HashMap<ItemStack, Integer>();
		for (ItemStack stack : stacks) {
			if (stack == null || stack.getType() == Material.AIR) {
				continue;
			}
			// ItemStack equality includes the amount, so keys are set to 1. That lets stacks
			// differing only in amount merge.
			ItemStack key = stack.clone();
			key.setAmount(1);
			totals.merge(key, stack.getAmount(), Integer::sum);
		}
		return totals;
	}

	/** The display name, else the item name, else the material name made readable. */
	public static String getMissingName(ItemStack stack) {
		if (stack.hasItemMeta()) {
			ItemMeta meta = stack.getItemMeta();
			if (meta.hasDisplayName()) {
				return meta.getDisplayName();
			}
			if (meta.hasItemName()) {
				return meta.getItemName();
			}
		}
		return MineUtil.formatMaterialName(stack.getType());
	}

	/** The needed-vs-stored lore of a crafter; the maps may be null. */
	public ArrayList<String> crafterLore(Device dev, ItemStack result, HashMap<ItemStack, Integer> needed,
			HashMap<ItemStack, Integer> stored, MTRecipe recipe, HashMap<NamespacedKey, Integer> neededKeyed,
			HashMap<NamespacedKey, Integer> storedKeyed) {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Crafting", getMissingName(result)));
		lore.add(MineUtil.colon(" Fail Reason", dev.getFailReason()));
		lore.add(ChatColor.WHITE + " Ingredients:");
		if (needed != null) {
			for (ItemStack stack : needed.keySet()) {
				// The lookup uses equals, so stored must use keys of the same amount as needed,
				// such as those from getTotaledStacks.
				int have = stored == null ? 0 : stored.getOrDefault(stack, 0);
				lore.add(ingredientLine(getMissingName(stack), have, needed.get(stack)));
			}
		}
		if (neededKeyed != null) {
			for (NamespacedKey key : neededKeyed.keySet()) {
				int have = storedKeyed == null ? 0 : storedKeyed.getOrDefault(key, 0);
				ItemStack item = com.MT.xxxtrigger50xxx.MineItems.getIndustrialItemByPDC(key.getKey());
				lore.add(ingredientLine(item == null ? key.getKey() : getMissingName(item), have, neededKeyed.get(key)));
			}
		}
		if (recipe != null && recipe.getRecipeLiquid() != null) {
			lore.add(ingredientLine(recipe.getRecipeLiquid().toString(), dev.getStoredLiquid(recipe.getRecipeLiquid()),
					recipe.getLiquidAmount()));
		}
		return lore;
	}

	private static String ingredientLine(String name, int have, int need) {
		ChatColor color = have >= need ? ChatColor.GREEN : ChatColor.RED;
		return color + "  - " + ChatColor.stripColor(name) + " " + have + "/" + need;
	}

//=============================================================================\\
//  Visuals
//=============================================================================\\

	/** A floating icon above the device while a player is near. */
	public void visualIconUpdate(boolean nearbyPlayer, Material icon, double scale) {
		visualIconUpdateAssembler(nearbyPlayer, icon == null ? null : new ItemStack(icon));
	}

	/** The same with an item; null shows none. */
	public void visualIconUpdateAssembler(boolean nearbyPlayer, ItemStack icon) {
		if (!nearbyPlayer || icon == null || getLocationREADONLY() == null || removed) {
			iconCleanup();
			return;
		}
		// The display is respawned if its entity became invalid; iconStack is reset so the item is
		// set on the new entity.
		if (iconDisplay == null || !iconDisplay.isValid()) {
			Location at = getLocation().add(0.5, 1.3, 0.5);
			// Yaw and pitch are applied only at spawn; later changes to the offsets show after a
			// respawn.
			at.setYaw(displayRotationOffset);
			at.setPitch(displayLockedHorizontal ? 90 : 0);
			iconDisplay = at.getWorld().spawn(at, ItemDisplay.class);
			MineUtil.setDisposableEntity(iconDisplay);
			iconStack = null;
		}
		updateDisplayStack(icon);
	}

	/** Replaces the displayed item. */
	public void updateDisplayStack(ItemStack stack) {
		// The equals check avoids sending the same item to the display every cycle.
		if (iconDisplay != null && stack != null && !stack.equals(iconStack)) {
			iconDisplay.setItemStack(stack);
			iconStack = stack;
		}
	}

	/** Removes the floating icon. */
	public void iconCleanup() {
		if (iconDisplay != null) {
			iconDisplay.remove();
			iconDisplay = null;
			iconStack = null;
		}
	}

	public void spawnInactiveParticles() {
		Location loc = getLocation();
		if (loc != null && MinetorioListener.isPlayerNearbyOPT(loc, 16)) {
			loc.getWorld().spawnParticle(Particle.SMOKE, loc.add(0.5, 1.1, 0.5), 3, 0.2, 0.1, 0.2, 0.0);
		}
	}
}
