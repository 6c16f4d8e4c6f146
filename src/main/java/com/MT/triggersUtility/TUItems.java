package com.MT.triggersUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Static item helpers. The setters change the stack in place.
 */
public class TUItems {

	/**
	 * A stack with the name set as given and the lore, which may be null.
	 */
	public static ItemStack createItem(Material mat, String name, List<String> lore) {
		ItemStack stack = new ItemStack(mat);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(name);
		if (lore != null) {
			meta.setLore(lore);
		}
		stack.setItemMeta(meta);
		return stack;
	}

	public static ItemStack createItem(Material mat, String name) {
		return createItem(mat, name, null);
	}

	/**
	 * Sets the custom model data and returns the same stack.
	 */
	public static ItemStack setModelData(ItemStack stack, int modelData) {
		ItemMeta meta = stack.getItemMeta();
		meta.setCustomModelData(modelData);
		stack.setItemMeta(meta);
		return stack;
	}

	public static void setName(ItemStack stack, String name) {
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(name);
		stack.setItemMeta(meta);
	}

	public static void setLore(ItemStack stack, List<String> lore) {
		ItemMeta meta = stack.getItemMeta();
		meta.setLore(lore);
		stack.setItemMeta(meta);
	}

	/**
	 * Appends the lines to the lore.
	 */
	public static void addLore(ItemStack stack, List<String> lines) {
		ItemMeta meta = stack.getItemMeta();
		// Copied into a fresh list, so lines can be appended whether or not the meta already had
		// lore.
		ArrayList<String> lore = meta.hasLore() ? new ArrayList<String>(meta.getLore()) : new ArrayList<String>();
		lore.addAll(lines);
		meta.setLore(lore);
		stack.setItemMeta(meta);
	}

	public static void addLore(ItemStack stack, String line) {
		addLore(stack, basicLore(line));
	}

	/**
	 * A mutable list of the lines.
	 */
	public static ArrayList<String> basicLore(String... lines) {
		// Arrays.asList is fixed-size; the copy can grow and shrink.
		return new ArrayList<String>(Arrays.asList(lines));
	}

	/**
	 * Not null and not air.
	 */
	public static boolean isValid(ItemStack stack) {
		return stack != null && stack.getType() != Material.AIR;
	}

	public static boolean hasLoreLineNoColor(ItemStack stack, String part) {
		return getLoreLineNoColor(stack, part) != null;
	}

	/**
	 * The first lore line, colours stripped, that contains part; null if none does.
	 */
	public static String getLoreLineNoColor(ItemStack stack, String part) {
		// Stacks without lore give null. An empty part matches the first lore line.
		if (!stack.hasItemMeta() || !stack.getItemMeta().hasLore()) {
			return null;
		}
		for (String line : stack.getItemMeta().getLore()) {
			String plain = ChatColor.stripColor(line);
			if (plain.contains(part)) {
				return plain;
			}
		}
		return null;
	}

	// ---- stack strings ----
	// One "key=value" line per property; in values "\" is written "\\" and a line break "\n".
	// Keys: type, amount, name, item_name, lore (one line per lore line), model, damage and
	// pdc.<TYPE>.<namespace:key> for each persistent data entry.

	private static final String[] PDC_NAMES = {"STRING", "INTEGER", "DOUBLE", "LONG", "FLOAT", "BYTE"};
	/**
	 * PDC_NAMES and PDC_TYPES are parallel: name i belongs to type i. The first type that has a
	 * key wins, so each key is written at most once.
	 */
	private static final PersistentDataType<?, ?>[] PDC_TYPES = {PersistentDataType.STRING, PersistentDataType.INTEGER,
			PersistentDataType.DOUBLE, PersistentDataType.LONG, PersistentDataType.FLOAT, PersistentDataType.BYTE};

	/**
	 * The stack as text that createStackFromString turns back into a similar stack of the same
	 * amount.
	 */
	public static String createStackString(ItemStack stack) {
		StringBuilder text = new StringBuilder();
		// The reader builds a new stack when it meets "type", so type must come before every other
		// key, or the amount and meta read before it would be lost.
		line(text, "type", stack.getType().toString());
		line(text, "amount", String.valueOf(stack.getAmount()));
		if (stack.hasItemMeta()) {
			ItemMeta meta = stack.getItemMeta();
			if (meta.hasDisplayName()) {
				line(text, "name", meta.getDisplayName());
			}
			if (meta.hasItemName()) {
				line(text, "item_name", meta.getItemName());
			}
			if (meta.hasLore()) {
				for (String lore : meta.getLore()) {
					line(text, "lore", lore);
				}
			}
			if (meta.hasCustomModelData()) {
				line(text, "model", String.valueOf(meta.getCustomModelData()));
			}
			// Damage 0 is not written; the reader leaves it at 0.
			if (meta instanceof Damageable && ((Damageable) meta).getDamage() > 0) {
				line(text, "damage", String.valueOf(((Damageable) meta).getDamage()));
			}
			PersistentDataContainer pdc = meta.getPersistentDataContainer();
			for (NamespacedKey key : pdc.getKeys()) {
				for (int i = 0; i < PDC_TYPES.length; i++) {
					if (pdc.has(key, PDC_TYPES[i])) {
						// An INTEGER 3 under key plugin:level is written
						// "pdc.INTEGER.plugin:level=3".
						line(text, "pdc." + PDC_NAMES[i] + "." + key, String.valueOf(pdc.get(key, PDC_TYPES[i])));
						break;
					}
				}
			}
		}
		return text.toString();
	}

	/**
	 * Reads a createStackString text. Never null: an unreadable type gives a barrier.
	 */
	public static ItemStack createStackFromString(String text) {
		ItemStack stack = new ItemStack(Material.BARRIER);
		if (text == null) {
			return stack;
		}
		ItemMeta meta = null;
		ArrayList<String> lore = new ArrayList<String>();
		// line() writes a value's line breaks as "\n", so splitting on real line breaks keeps
		// every value whole.
		for (String line : text.split("\n")) {
			// The first '=' ends the key, so a value may itself contain '='.
			int split = line.indexOf('=');
			if (split < 0) {
				continue;
			}
			String key = line.substring(0, split);
			String value = unescape(line.substring(split + 1));
			if (key.equals("type")) {
				Material mat = Material.getMaterial(value);
				stack = new ItemStack(mat == null ? Material.BARRIER : mat);
				continue;
			}
			if (key.equals("amount")) {
				stack.setAmount(Integer.parseInt(value));
				continue;
			}
			// Meta is fetched only after type, so it belongs to the final material.
			if (meta == null) {
				meta = stack.getItemMeta();
			}
			if (key.equals("name")) {
				meta.setDisplayName(value);
			} else if (key.equals("item_name")) {
				meta.setItemName(value);
			} else if (key.equals("lore")) {
				lore.add(value);
			} else if (key.equals("model")) {
				meta.setCustomModelData(Integer.parseInt(value));
			} else if (key.equals("damage") && meta instanceof Damageable) {
				((Damageable) meta).setDamage(Integer.parseInt(value));
			} else if (key.startsWith("pdc.")) {
				// The limit of 3 keeps dots inside the key: "pdc.STRING.a.b:c" gives type STRING
				// and key a.b:c.
				String[] parts = key.split("\\.", 3);
				setData(meta.getPersistentDataContainer(), NamespacedKey.fromString(parts[2]), parts[1], value);
			}
		}
		if (meta != null) {
			// Lore lines are collected and set once, in the order they were written.
			if (!lore.isEmpty()) {
				meta.setLore(lore);
			}
			stack.setItemMeta(meta);
		}
		return stack;
	}

	private static void setData(PersistentDataContainer pdc, NamespacedKey key, String type, String value) {
		switch (type) {
		case "STRING":
			pdc.set(key, PersistentDataType.STRING, value);
			break;
		case "INTEGER":
			pdc.set(key, PersistentDataType.INTEGER, Integer.valueOf(value));
			break;
		case "DOUBLE":
			pdc.set(key, PersistentDataType.DOUBLE, Double.valueOf(value));
			break;
		case "LONG":
			pdc.set(key, PersistentDataType.LONG, Long.valueOf(value));
			break;
		case "FLOAT":
			pdc.set(key, PersistentDataType.FLOAT, Float.valueOf(value));
			break;
		case "BYTE":
			pdc.set(key, PersistentDataType.BYTE, Byte.valueOf(value));
			break;
		// Unknown type names are skipped without error.
		default:
			break;
		}
	}

	private static void line(StringBuilder text, String key, String value) {
		// Backslashes are doubled before line breaks are escaped. In the other order, the
		// backslash of every "\n" would be doubled too.
		text.append(key).append('=').append(value.replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
	}

	private static String unescape(String value) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// "\\" gives "\", "\n" gives a line break and "\x" gives x. A lone trailing backslash
			// is kept as it is.
			if (c == '\\' && i + 1 < value.length()) {
				i++;
				out.append(value.charAt(i) == 'n' ? '\n' : value.charAt(i));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	// ---- furnace rules ----

	public static boolean isFuelSource(ItemStack stack) {
		return stack.getType().isFuel();
	}

	/**
	 * Ores, raw metals and ancient debris: what a blast furnace takes.
	 */
	public static boolean isSmeltable(ItemStack stack) {
		String name = stack.getType().toString();
		// RAW_IRON counts; RAW_IRON_BLOCK does not. Any name ending in _ORE counts, including
		// DEEPSLATE_IRON_ORE.
		return name.endsWith("_ORE") || (name.startsWith("RAW_") && !name.endsWith("_BLOCK")) || name.equals("ANCIENT_DEBRIS");
	}

	/**
	 * Food that cooks.
	 */
	public static boolean isCookable(ItemStack stack) {
		return isRaw(stack.getType());
	}

	/**
	 * Things only a plain furnace smelts, plus everything a blast furnace takes.
	 */
	public static boolean isFurnaceSpecific(ItemStack stack) {
		String name = stack.getType().toString();
		// The SAND suffix also matches RED_SAND and SOUL_SAND.
		return isSmeltable(stack) || name.endsWith("_LOG") || name.endsWith("_WOOD") || name.endsWith("SAND") || name.equals("COBBLESTONE")
				|| name.equals("STONE") || name.equals("CLAY_BALL") || name.equals("CLAY") || name.equals("NETHERRACK") || name.equals("CACTUS")
				|| name.equals("WET_SPONGE") || name.equals("COBBLED_DEEPSLATE") || name.equals("SEA_PICKLE") || name.equals("CHORUS_FRUIT");
	}

	/**
	 * Raw food a smoker or furnace cooks.
	 */
	public static boolean isRaw(Material mat) {
		// Matched by exact enum name, so cooked forms and materials not listed give false.
		switch (mat.toString()) {
		case "BEEF":
		case "PORKCHOP":
		case "CHICKEN":
		case "MUTTON":
		case "RABBIT":
		case "COD":
		case "SALMON":
		case "POTATO":
		case "KELP":
			return true;
		default:
			return false;
		}
	}
}
