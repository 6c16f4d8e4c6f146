/*
 * Keeps a registry of the plugin's plain items, filled once in the static block. The block reads a
 * name-to-material table, then adds the oxygen tank, one canister per gas, two modular armours and
 * one chip per MChip, and addItem records each template under its name and its id. Lookups hand
 * out clones, so callers can change amounts and meta without touching the templates. Oxygen level,
 * linked relay location and tech name are kept in further persistent-data keys on single stacks,
 * and the rest are text and colour helpers. The key fields call MineMain.getPlugin() when the
 * class loads, so it must already return the plugin.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.PhaseRelay;
import com.MT.xxxtrigger50xxx.Planets.Planet;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The plugin's own items. Each item is named after itself and carries two persistent-data keys:
 * isMinetorioItemKey (holding its name) and its id key "mt_<name>" (lower case, underscores), by
 * which assemblers match it.
 */
public class MineItems {

	/**
	 * Its presence marks a plugin item, and isMinetorioItem checks only that; the value is the
	 * item's name.
	 */
	public static NamespacedKey isMinetorioItemKey = new NamespacedKey(MineMain.getPlugin(), "mt_item");
	private static NamespacedKey oxygenKey = new NamespacedKey(MineMain.getPlugin(), "oxygen_amount");
	private static NamespacedKey relayKey = new NamespacedKey(MineMain.getPlugin(), "phase_relay");
	private static NamespacedKey techKey = new NamespacedKey(MineMain.getPlugin(), "tech_card");

	public static String xMark = "\u274C";
	public static String checkMark = "\u2714";

	/** The modules of the modular power armor. */
	public enum MChip {
		/**
		 * getChipName turns a constant into the item name, so Mobile_Battery gives "Mobile Battery
		 * Chip" with id "mt_mobile_battery_chip"; renaming a constant renames its item and id.
		 */
		Integrated_Exoskeleton, Mobile_Battery, Mobile_Solar_Panel, Personal_Laser_Turret, Personal_Shield_Generator, EVA_Module;
	}

	/** name -> template, in the order the item menu shows them */
	private static LinkedHashMap<String, ItemStack> items = new LinkedHashMap<String, ItemStack>();
	/** id ("mt_iron_plate") -> name */
	private static LinkedHashMap<String, String> ids = new LinkedHashMap<String, String>();

	static {
		// Each entry is split on ':' into name and Material constant, so names must not contain
		// ':' and an unknown constant makes Material.valueOf throw while the class loads. One
		// material may serve several items (Auto Bow and Burst Bow are both BOW) since they differ
		// by name and id; a repeated name would replace the earlier template but keep its first
		// place.
		String[] table = {
				"Iron Plate:IRON_INGOT", "Copper Plate:COPPER_INGOT", "Steel Plate:NETHERITE_SCRAP",
				"Iron Gear Wheel:IRON_NUGGET", "Copper Cable:STRING", "Electronic Circuit:EMERALD",
				"Advanced Circuit:QUARTZ", "Processing Unit:AMETHYST_SHARD", "Engine Unit:PISTON",
				"Electric Engine Unit:STICKY_PISTON", "Plastic Bar:PHANTOM_MEMBRANE", "Sulfur:GLOWSTONE_DUST",
				"Flint Powder:GUNPOWDER", "Solid Fuel:COAL", "Rocket Fuel:BLAZE_POWDER", "Rocket Parts:LIGHTNING_ROD",
				"Low Density Structure:PRISMARINE_SHARD", "Micro Battery:BRICK", "Flying Robot Frame:FEATHER",
				"Logistic Robot:ARMOR_STAND", "Exoskeleton:CHAINMAIL_CHESTPLATE", "Uranium 235:LIME_DYE",
				"Uranium 238:SLIME_BALL", "Uranium Fuel Cell:GLOW_INK_SAC",
				"Automation Science Pack:RED_DYE", "Logistic Science Pack:GREEN_DYE", "Military Science Pack:BLACK_DYE",
				"Chemical Science Pack:LIGHT_BLUE_DYE", "Production Science Pack:PURPLE_DYE",
				"Utility Science Pack:YELLOW_DYE", "Space Science Pack:WHITE_DYE",
				"Mover:HOPPER", "Mover Gear:GOLD_NUGGET", "Wire Tool:STICK", "Pipe Tool:BLAZE_ROD", "Thermometer:CLOCK",
				"Liquid Barrel:BARREL", "Empty Gas Canister:GLASS_BOTTLE", "Portable Crafter:CRAFTING_TABLE",
				"Repair Pack:TRIPWIRE_HOOK", "Locomotive:MINECART", "Explosive:TNT", "Cliff Explosive:MAGMA_CREAM",
				"Blast Charge:GHAST_TEAR", "Seismic Charge:ECHO_SHARD", "Grenade:FIRE_CHARGE",
				"Land Mine:STONE_PRESSURE_PLATE", "Auto Bow:BOW", "Burst Bow:BOW", "Explosive Crossbow:CROSSBOW",
				"Artillery Shell:PRISMARINE_CRYSTALS", "Artillery Beacon:BEACON", "SAM Missile:FIREWORK_ROCKET",
				"Railgun Round:ARROW", "Tunnel Pickaxe:DIAMOND_PICKAXE",
				"Oxygen Mask:CHAINMAIL_HELMET", "Space Suit:IRON_CHESTPLATE", "Phase Beacon:HEART_OF_THE_SEA" };
		for (String entry : table) {
			String[] parts = entry.split(":");
			addItem(parts[0], Material.valueOf(parts[1]));
		}
		// addItem returns the stored template itself, so this puts oxygen 0 and its lore on every
		// copy handed out later.
		ItemStack tank = addItem("Oxygen Tank", Material.NAUTILUS_SHELL);
		setOxygen(tank, 0);
		for (Planet.Gas gas : Planet.Gas.values()) {
			// The name is built as in getGasCanister; a constant SOME_GAS would give "Some Gas
			// Canister".
			addItem(formatMaterialName(gas.toString()) + " Canister", Material.DRAGON_BREATH);
		}
		// Gives "Modular Diamond Chestplate", id "mt_modular_diamond_chestplate".
		addItem(getArmorName(Material.DIAMOND_CHESTPLATE), Material.DIAMOND_CHESTPLATE);
		addItem(getArmorName(Material.NETHERITE_CHESTPLATE), Material.NETHERITE_CHESTPLATE);
		for (MChip chip : MChip.values()) {
			addItem(getChipName(chip), Material.NETHER_STAR);
		}
	}

	private static ItemStack addItem(String name, Material mat) {
		// The white display name, with colour stripped, is what isIndustrialItem(stack, name)
		// compares.
		ItemStack stack = TUItems.createItem(mat, ChatColor.WHITE + name);
		String id = getId(name);
		ItemMeta meta = stack.getItemMeta();
		meta.getPersistentDataContainer().set(isMinetorioItemKey, PersistentDataType.STRING, name);
		// The key's name is the id; its value is always 1.
		meta.getPersistentDataContainer().set(new NamespacedKey(MineMain.getPlugin(), id), PersistentDataType.BYTE, (byte) 1);
		stack.setItemMeta(meta);
		// Insertion order here is the order getAllIndustrialItems returns.
		items.put(name, stack);
		ids.put(id, name);
		return stack;
	}

	private static String getId(String name) {
		// Only spaces are replaced: "Uranium 235" gives "mt_uranium_235".
		return "mt_" + name.toLowerCase().replace(" ", "_");
	}

	/**
	 * @return a new copy of the named item, or null for an unknown name
	 */
	public static ItemStack getIndustrialItem(String name) {
		ItemStack stack = items.get(name);
		return stack == null ? null : stack.clone();
	}

	public static ItemStack getIndustrialItem(String name, int amount) {
		ItemStack stack = getIndustrialItem(name);
		if (stack != null) {
			// The amount is set on the clone; an unknown name stays null.
			stack.setAmount(amount);
		}
		return stack;
	}

	/**
	 * Looks an item up by its id, with or without the "mt_" start ("mt_iron_plate", "iron_plate").
	 */
	public static ItemStack getIndustrialItemByPDC(String id) {
		// Both tries lower-case the input: "Iron_Plate" misses as given, then "mt_iron_plate"
		// hits; spaces are not converted, so "iron plate" finds nothing.
		String name = ids.get(id.toLowerCase());
		if (name == null) {
			name = ids.get("mt_" + id.toLowerCase());
		}
		return name == null ? null : getIndustrialItem(name);
	}

	/**
	 * @return new copies of every item, in menu order
	 */
	public static ArrayList<ItemStack> getAllIndustrialItems() {
		ArrayList<ItemStack> list = new ArrayList<ItemStack>();
		for (ItemStack stack : items.values()) {
			list.add(stack.clone());
		}
		return list;
	}

	public static boolean isMinetorioItem(ItemStack stack) {
		// Tests only for this key; a stack carrying only Device.isDeviceItemKey gives false here.
		return stack != null && stack.hasItemMeta() && stack.getItemMeta().getPersistentDataContainer().has(isMinetorioItemKey);
	}

	public static boolean isIndustrialItem(ItemStack stack) {
		return isMinetorioItem(stack);
	}

	/**
	 * True if the stack is the named plugin item or device item (a Ship Core stack counts as
	 * "Ship Core"). Null safe.
	 */
	public static boolean isIndustrialItem(ItemStack stack, String name) {
		if (stack == null || !stack.hasItemMeta()) {
			return false;
		}
		PersistentDataContainer pdc = stack.getItemMeta().getPersistentDataContainer();
		// Either key qualifies; the name test is exact and case-sensitive on the colourless
		// display name, so a stack whose display name was changed no longer matches.
		if (!pdc.has(isMinetorioItemKey) && !pdc.has(Device.isDeviceItemKey)) {
			return false;
		}
		return name.equals(ChatColor.stripColor(stack.getItemMeta().getDisplayName()));
	}

	// ---- Space items ----

	public static ItemStack getOxygenMask() {
		return getIndustrialItem("Oxygen Mask");
	}

	public static ItemStack getSpaceSuit() {
		return getIndustrialItem("Space Suit");
	}

	/**
	 * @return an Oxygen Tank holding the given oxygen (100 is full)
	 */
	public static ItemStack getOxygenTank(int oxygen) {
		ItemStack stack = getIndustrialItem("Oxygen Tank");
		// Set on the clone; the stored template keeps 0.
		setOxygen(stack, oxygen);
		return stack;
	}

	private static void setOxygen(ItemStack stack, int oxygen) {
		ItemMeta meta = stack.getItemMeta();
		// The meta is stored before the lore changes; storing it afterwards would put back the
		// lore it was read with.
		meta.getPersistentDataContainer().set(oxygenKey, PersistentDataType.INTEGER, oxygen);
		stack.setItemMeta(meta);
		TUItems.setLore(stack, TUItems.basicLore(MineUtil.colon(" Oxygen", oxygen + "%")));
	}

	public static int getOxygenInTank(ItemStack stack) {
		if (stack == null || !stack.hasItemMeta()) {
			return 0;
		}
		Integer oxygen = stack.getItemMeta().getPersistentDataContainer().get(oxygenKey, PersistentDataType.INTEGER);
		// A null stack, no meta or no key all read as 0, so any non-tank counts as empty.
		return oxygen == null ? 0 : oxygen;
	}

	public static ItemStack getGasCanister(Planet.Gas gas) {
		return getIndustrialItem(formatMaterialName(gas.toString()) + " Canister");
	}

	// ---- Phase Beacon ----

	/**
	 * @return an unlinked Phase Beacon
	 */
	public static ItemStack getPhaseBeacon() {
		return getIndustrialItem("Phase Beacon");
	}

	public static boolean isPhaseBeacon(ItemStack stack) {
		return isIndustrialItem(stack, "Phase Beacon");
	}

	/**
	 * @return a Phase Beacon that leads to the relay
	 */
	public static ItemStack getLinkedPhaseBeacon(PhaseRelay relay) {
		ItemStack stack = getPhaseBeacon();
		ItemMeta meta = stack.getItemMeta();
		// The full location string is stored for getPhaseRelay to parse back; the lore shows only
		// the basic form.
		meta.getPersistentDataContainer().set(relayKey, PersistentDataType.STRING, TUMaths.locationString(relay.getLocation()));
		stack.setItemMeta(meta);
		TUItems.setLore(stack, TUItems.basicLore(MineUtil.colon(" Linked Relay", TUMaths.locationStringBasic(relay.getLocation()))));
		return stack;
	}

	/**
	 * @return the relay the beacon is linked to, or null if the stack is no linked beacon or the
	 * relay is gone
	 */
	public static PhaseRelay getPhaseRelay(ItemStack stack) {
		if (!isPhaseBeacon(stack)) {
			return null;
		}
		// No relay key means an unlinked beacon.
		String loc = stack.getItemMeta().getPersistentDataContainer().get(relayKey, PersistentDataType.STRING);
		if (loc == null) {
			return null;
		}
		Device device = Device.getDevice(TUMaths.getStringLocation(loc));
		// Null when the location now holds no device or a device of another kind.
		return device instanceof PhaseRelay ? (PhaseRelay) device : null;
	}

	// ---- Armor, chips, tech cards ----

	private static String getArmorName(Material mat) {
		// Must build the same names as the static block, or getModularPowerArmor finds nothing.
		return "Modular " + formatMaterialName(mat.toString());
	}

	private static String getChipName(MChip chip) {
		return chip.toString().replace("_", " ") + " Chip";
	}

	public static ItemStack getModularPowerArmor(Material mat) {
		return getIndustrialItem(getArmorName(mat));
	}

	public static ItemStack getModularChip(MChip chip) {
		return getIndustrialItem(getChipName(chip));
	}

	/**
	 * @return a card naming the technology
	 */
	public static ItemStack getTechCard(String tech) {
		// Built fresh each call and not in the registry; it carries techKey but no
		// isMinetorioItemKey, so isMinetorioItem is false for it.
		ItemStack stack = TUItems.createItem(Material.PAPER, goldBold() + "Tech Card: " + tech, TUItems.basicLore(MineUtil.colon(" Technology", tech)));
		ItemMeta meta = stack.getItemMeta();
		meta.getPersistentDataContainer().set(techKey, PersistentDataType.STRING, tech);
		stack.setItemMeta(meta);
		return stack;
	}

	// ---- Text ----

	/**
	 * "COPPER_INGOT" gives "Copper Ingot"; "" gives "".
	 */
	public static String formatMaterialName(String name) {
		String result = "";
		// Empty words from repeated or edge underscores are skipped, so "_NETHERITE__SCRAP" gives
		// "Netherite Scrap" with single spaces.
		for (String word : name.toLowerCase().split("_")) {
			if (word.length() > 0) {
				result += (result.isEmpty() ? "" : " ") + word.substring(0, 1).toUpperCase() + word.substring(1);
			}
		}
		return result;
	}

	public static String goldBold() {
		// The "" makes + a string concatenation of the two colour codes.
		return ChatColor.GOLD + "" + ChatColor.BOLD;
	}

	public static String whiteBold() {
		return ChatColor.WHITE + "" + ChatColor.BOLD;
	}

	public static String yellowBold() {
		return ChatColor.YELLOW + "" + ChatColor.BOLD;
	}

	public static String greenBold() {
		return ChatColor.GREEN + "" + ChatColor.BOLD;
	}

	public static String redBold() {
		return ChatColor.RED + "" + ChatColor.BOLD;
	}

	/** The start of every GUI title. */
	public static String uiTitle() {
		return ChatColor.DARK_GRAY + "" + ChatColor.BOLD;
	}

	public static String buttonTitle() {
		return ChatColor.YELLOW + "" + ChatColor.BOLD;
	}

	public static String greySUB() {
		return ChatColor.GRAY + "" + ChatColor.ITALIC;
	}

	public static String getEnergyIcon() {
		return "\u26A1";
	}
}
