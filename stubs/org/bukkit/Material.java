// Stand-in for Bukkit's Material (API stand-in for running the plugin without a Minecraft server).
package org.bukkit;

import java.util.Locale;
import java.util.Set;

import org.bukkit.inventory.ItemType;

import standin.StandInItemType;

/**
 * Block and item types: a generous set of vanilla names. Per-type data (block, item, solid, fuel, stack size,
 * durability) follows simple name rules close to vanilla.
 */
public enum Material implements Keyed {
	AIR, CAVE_AIR, VOID_AIR, STONE, GRANITE, POLISHED_GRANITE, DIORITE, ANDESITE, COBBLED_DEEPSLATE, POLISHED_DEEPSLATE,
	CALCITE, TUFF, GRASS_BLOCK, DIRT, COBBLESTONE, BEDROCK, SAND, GRAVEL, CLAY, OBSIDIAN, CRYING_OBSIDIAN, NETHERRACK,
	MAGMA_BLOCK, GLOWSTONE, BASALT, BLACKSTONE, END_STONE, MOSS_BLOCK, MOSS_CARPET, AMETHYST_BLOCK, SANDSTONE,
	RED_SANDSTONE, SMOOTH_STONE, STONE_BRICKS, CHISELED_STONE_BRICKS, BRICKS, MUD_BRICKS, QUARTZ_BLOCK,
	COBBLESTONE_STAIRS, COBBLESTONE_SLAB, COBBLESTONE_WALL, SANDSTONE_STAIRS, SANDSTONE_SLAB, SANDSTONE_WALL,
	RED_SANDSTONE_STAIRS, RED_SANDSTONE_SLAB, RED_SANDSTONE_WALL, COBBLED_DEEPSLATE_STAIRS, COBBLED_DEEPSLATE_SLAB,
	COBBLED_DEEPSLATE_WALL, BRICK_STAIRS, BRICK_SLAB, BRICK_WALL, MUD_BRICK_STAIRS, MUD_BRICK_SLAB, MUD_BRICK_WALL,
	NETHER_BRICK_SLAB, ANDESITE_SLAB, SMOOTH_STONE_SLAB, OAK_LOG, OAK_WOOD, STRIPPED_OAK_LOG, OAK_LEAVES, OAK_SAPLING,
	OAK_PLANKS, OAK_SLAB, SPRUCE_PLANKS, BIRCH_LOG, BIRCH_PLANKS, JUNGLE_PLANKS, ACACIA_PLANKS, DARK_OAK_LEAVES,
	DARK_OAK_SAPLING, DARK_OAK_PLANKS, MANGROVE_PROPAGULE, MANGROVE_PLANKS, CHERRY_PLANKS, CHERRY_SLAB, MANGROVE_ROOTS,
	CRIMSON_PLANKS, WARPED_PLANKS, CRIMSON_ROOTS, WARPED_ROOTS, BAMBOO, BAMBOO_PLANKS, COAL_ORE, IRON_ORE, COPPER_ORE,
	GOLD_ORE, REDSTONE_ORE, ANCIENT_DEBRIS, COAL_BLOCK, IRON_BLOCK, COPPER_BLOCK, REDSTONE_BLOCK, COPPER_BULB,
	WAXED_COPPER_BULB, COAL, CHARCOAL, RAW_IRON, RAW_COPPER, RAW_GOLD, IRON_INGOT, COPPER_INGOT, GOLD_INGOT,
	NETHERITE_SCRAP, IRON_NUGGET, GOLD_NUGGET, DIAMOND, EMERALD, LAPIS_LAZULI, QUARTZ, AMETHYST_SHARD, REDSTONE,
	GLOWSTONE_DUST, WHITE_WOOL, WHITE_CONCRETE, WHITE_STAINED_GLASS_PANE, WHITE_TERRACOTTA, WHITE_DYE, ORANGE_CONCRETE,
	ORANGE_STAINED_GLASS_PANE, LIGHT_BLUE_DYE, YELLOW_CONCRETE, YELLOW_STAINED_GLASS_PANE, YELLOW_DYE, LIME_CONCRETE,
	LIME_DYE, GRAY_CONCRETE, PURPLE_CONCRETE, PURPLE_DYE, BLUE_CONCRETE, BROWN_DYE, GREEN_CONCRETE, GREEN_DYE,
	RED_CONCRETE, RED_DYE, RED_BANNER, BLACK_CONCRETE, BLACK_DYE, BLACK_CANDLE, GLASS, TINTED_GLASS, STONE_PICKAXE,
	IRON_PICKAXE, IRON_AXE, GOLDEN_SWORD, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_HOE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
	CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE, IRON_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE, TURTLE_HELMET,
	SHIELD, ELYTRA, BOW, CROSSBOW, ARROW, TRIDENT, SHEARS, FLINT_AND_STEEL, FISHING_ROD, CARROT_ON_A_STICK, COMPASS,
	CLOCK, SPYGLASS, LEAD, NAME_TAG, SADDLE, BUCKET, WATER_BUCKET, LAVA_BUCKET, GLASS_BOTTLE, POTION, SPLASH_POTION,
	EXPERIENCE_BOTTLE, HONEY_BOTTLE, WHEAT, CARROT, CARROTS, POTATO, POTATOES, BAKED_POTATO, BEETROOT, BEETROOTS,
	MELON_SLICE, SUGAR_CANE, SUGAR, CACTUS, HAY_BLOCK, COCOA_BEANS, NETHER_WART, APPLE, GOLDEN_APPLE, BREAD, COOKIE,
	BEEF, PORKCHOP, CHICKEN, MUTTON, COOKED_MUTTON, RABBIT, COOKED_RABBIT, COD, SALMON, MUSHROOM_STEW, BEETROOT_SOUP,
	RABBIT_STEW, DRIED_KELP, DRIED_KELP_BLOCK, ROTTEN_FLESH, SPIDER_EYE, STICK, BOWL, STRING, FEATHER, FLINT, GUNPOWDER,
	LEATHER, RABBIT_HIDE, PAPER, BOOK, WRITABLE_BOOK, WRITTEN_BOOK, ENCHANTED_BOOK, BOOKSHELF, BONE, BONE_MEAL, BRICK,
	NETHER_BRICK, CLAY_BALL, SLIME_BALL, HONEYCOMB, MAGMA_CREAM, ENDER_PEARL, ENDER_EYE, BLAZE_ROD, BLAZE_POWDER,
	GHAST_TEAR, NETHER_STAR, TOTEM_OF_UNDYING, SNOWBALL, EGG, FIRE_CHARGE, FIREWORK_ROCKET, PRISMARINE_SHARD,
	PRISMARINE_CRYSTALS, INK_SAC, GLOW_INK_SAC, PHANTOM_MEMBRANE, ECHO_SHARD, HEART_OF_THE_SEA, NAUTILUS_SHELL, MAP,
	FILLED_MAP, ARMOR_STAND, ITEM_FRAME, GLOW_ITEM_FRAME, PAINTING, MINECART, COW_SPAWN_EGG, PLAYER_HEAD, CREEPER_HEAD,
	CRAFTING_TABLE, FURNACE, BLAST_FURNACE, SMOKER, CHEST, TRAPPED_CHEST, ENDER_CHEST, BARREL, SHULKER_BOX, HOPPER,
	DISPENSER, DROPPER, OBSERVER, PISTON, STICKY_PISTON, PISTON_HEAD, MOVING_PISTON, LEVER, REPEATER, COMPARATOR,
	REDSTONE_TORCH, REDSTONE_WIRE, REDSTONE_LAMP, TARGET, DAYLIGHT_DETECTOR, NOTE_BLOCK, JUKEBOX, TNT, TRIPWIRE_HOOK,
	TRIPWIRE, CRAFTER, STONE_PRESSURE_PLATE, IRON_TRAPDOOR, IRON_BARS, CHAIN, LADDER, SCAFFOLDING, RAIL, TORCH, LANTERN,
	CAMPFIRE, SEA_LANTERN, END_ROD, BREWING_STAND, CAULDRON, WATER_CAULDRON, LAVA_CAULDRON, ENCHANTING_TABLE, ANVIL,
	GRINDSTONE, STONECUTTER, LOOM, CARTOGRAPHY_TABLE, FLETCHING_TABLE, SMITHING_TABLE, LECTERN, COMPOSTER, BELL, BEACON,
	RESPAWN_ANCHOR, BEEHIVE, BEE_NEST, WATER, LAVA, FIRE, SOUL_FIRE, BUBBLE_COLUMN, NETHER_PORTAL, END_PORTAL, KELP,
	KELP_PLANT, SEAGRASS, TALL_SEAGRASS, LILY_PAD, VINE, COBWEB, SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, DEAD_BUSH,
	DANDELION, POPPY, BLUE_ORCHID, ALLIUM, AZURE_BLUET, OXEYE_DAISY, CORNFLOWER, LILY_OF_THE_VALLEY, SUNFLOWER, LILAC,
	ROSE_BUSH, PEONY, BROWN_MUSHROOM, RED_MUSHROOM, NETHER_WART_BLOCK, SWEET_BERRIES, SWEET_BERRY_BUSH, MELON_STEM,
	PUMPKIN_STEM, CARVED_PUMPKIN, JACK_O_LANTERN, BARRIER, STRUCTURE_VOID, LIGHT, MAGENTA_GLAZED_TERRACOTTA,
	BLUE_GLAZED_TERRACOTTA, CAKE, CHISELED_DEEPSLATE, CHISELED_QUARTZ_BLOCK, PURPUR_PILLAR, RED_NETHER_BRICKS,
	WAXED_COPPER_GRATE, SCULK_SENSOR, LIGHTNING_ROD, DRAGON_BREATH;

	private static final String[] WOODS = { "OAK_", "SPRUCE_", "BIRCH_", "JUNGLE_", "ACACIA_", "DARK_OAK_", "MANGROVE_",
			"CHERRY_", "BAMBOO", "STRIPPED_" };
	private static final Set<String> NOT_ITEMS = Set.of("CAVE_AIR", "VOID_AIR", "WATER", "LAVA", "FIRE", "SOUL_FIRE",
			"REDSTONE_WIRE", "CARROTS", "POTATOES", "BEETROOTS", "TRIPWIRE", "PISTON_HEAD", "MOVING_PISTON", "BUBBLE_COLUMN",
			"NETHER_PORTAL", "END_PORTAL", "KELP_PLANT", "TALL_SEAGRASS", "SWEET_BERRY_BUSH", "MELON_STEM", "PUMPKIN_STEM",
			"WATER_CAULDRON", "LAVA_CAULDRON");
	private static final Set<String> ITEMS_ONLY = Set.of("COAL", "CHARCOAL", "RAW_IRON", "RAW_COPPER", "RAW_GOLD",
			"NETHERITE_SCRAP", "DIAMOND", "EMERALD", "LAPIS_LAZULI", "QUARTZ", "AMETHYST_SHARD", "REDSTONE", "GLOWSTONE_DUST",
			"SHIELD", "ELYTRA", "BOW", "CROSSBOW", "ARROW", "TRIDENT", "SHEARS", "FLINT_AND_STEEL", "FISHING_ROD",
			"CARROT_ON_A_STICK", "COMPASS", "CLOCK", "SPYGLASS", "LEAD", "NAME_TAG", "SADDLE", "BUCKET", "GLASS_BOTTLE",
			"POTION", "SPLASH_POTION", "EXPERIENCE_BOTTLE", "HONEY_BOTTLE", "CARROT", "POTATO", "BAKED_POTATO", "BEETROOT",
			"MELON_SLICE", "SUGAR", "COCOA_BEANS", "APPLE", "GOLDEN_APPLE", "BREAD", "COOKIE", "BEEF", "PORKCHOP", "CHICKEN",
			"MUTTON", "RABBIT", "COD", "SALMON", "MUSHROOM_STEW", "BEETROOT_SOUP", "RABBIT_STEW", "DRIED_KELP",
			"ROTTEN_FLESH", "SPIDER_EYE", "STICK", "BOWL", "STRING", "FEATHER", "FLINT", "GUNPOWDER", "LEATHER",
			"RABBIT_HIDE", "PAPER", "BOOK", "WRITABLE_BOOK", "WRITTEN_BOOK", "ENCHANTED_BOOK", "BONE", "BONE_MEAL", "BRICK",
			"NETHER_BRICK", "CLAY_BALL", "SLIME_BALL", "HONEYCOMB", "MAGMA_CREAM", "ENDER_PEARL", "ENDER_EYE", "BLAZE_ROD",
			"BLAZE_POWDER", "GHAST_TEAR", "NETHER_STAR", "TOTEM_OF_UNDYING", "SNOWBALL", "EGG", "FIRE_CHARGE",
			"FIREWORK_ROCKET", "PRISMARINE_SHARD", "PRISMARINE_CRYSTALS", "INK_SAC", "GLOW_INK_SAC", "PHANTOM_MEMBRANE",
			"ECHO_SHARD", "HEART_OF_THE_SEA", "NAUTILUS_SHELL", "MAP", "FILLED_MAP", "ARMOR_STAND", "ITEM_FRAME",
			"GLOW_ITEM_FRAME", "PAINTING", "MINECART", "SWEET_BERRIES", "DRAGON_BREATH");
	private static final Set<String> NOT_SOLID = Set.of("WATER", "LAVA", "FIRE", "SOUL_FIRE", "BUBBLE_COLUMN",
			"NETHER_PORTAL", "END_PORTAL", "KELP", "KELP_PLANT", "SEAGRASS", "TALL_SEAGRASS", "LILY_PAD", "VINE", "COBWEB",
			"SHORT_GRASS", "TALL_GRASS", "FERN", "LARGE_FERN", "DEAD_BUSH", "DANDELION", "POPPY", "BLUE_ORCHID", "ALLIUM",
			"AZURE_BLUET", "OXEYE_DAISY", "CORNFLOWER", "LILY_OF_THE_VALLEY", "SUNFLOWER", "LILAC", "ROSE_BUSH", "PEONY",
			"BROWN_MUSHROOM", "RED_MUSHROOM", "SWEET_BERRY_BUSH", "MELON_STEM", "PUMPKIN_STEM", "SUGAR_CANE", "WHEAT",
			"CARROTS", "POTATOES", "BEETROOTS", "NETHER_WART", "LEVER", "TRIPWIRE", "TRIPWIRE_HOOK", "REDSTONE_WIRE",
			"CRIMSON_ROOTS", "WARPED_ROOTS", "MANGROVE_PROPAGULE", "STRUCTURE_VOID", "LIGHT", "END_ROD");
	private static final Set<String> FUELS = Set.of("COAL", "CHARCOAL", "COAL_BLOCK", "LAVA_BUCKET", "BLAZE_ROD", "STICK",
			"BOW", "CROSSBOW", "FISHING_ROD", "LADDER", "CRAFTING_TABLE", "CHEST", "TRAPPED_CHEST", "BARREL", "BOOKSHELF",
			"NOTE_BLOCK", "JUKEBOX", "LOOM", "COMPOSTER", "CARTOGRAPHY_TABLE", "FLETCHING_TABLE", "SMITHING_TABLE", "LECTERN",
			"DAYLIGHT_DETECTOR", "BOWL", "DRIED_KELP_BLOCK", "SCAFFOLDING", "DEAD_BUSH", "MANGROVE_ROOTS");

	/** Is this AIR, CAVE_AIR or VOID_AIR? */
	public boolean isAir() {
		return this == AIR || this == CAVE_AIR || this == VOID_AIR;
	}

	/** Does this type have an item form? */
	public boolean isItem() {
		String n = name();
		return !NOT_ITEMS.contains(n) && !n.startsWith("WALL_") && !n.contains("_WALL_");
	}

	/** Can this type be placed as a block? */
	public boolean isBlock() {
		String n = name();
		if (ITEMS_ONLY.contains(n) || n.startsWith("COOKED_") || n.startsWith("MUSIC_DISC")) {
			return false;
		}
		return !endsWith(n, "_INGOT", "_NUGGET", "_SWORD", "_SHOVEL", "_PICKAXE", "_AXE", "_HOE", "_HELMET", "_CHESTPLATE",
				"_LEGGINGS", "_BOOTS", "_SPAWN_EGG", "_DYE", "_BOAT", "_BUCKET", "_MINECART", "_SEEDS");
	}

	/** Does this block stop movement? */
	public boolean isSolid() {
		String n = name();
		if (!isBlock() || isAir() || NOT_SOLID.contains(n) || n.contains("TORCH") || n.contains("RAIL") || n.endsWith("_TULIP")) {
			return false;
		}
		return !endsWith(n, "_SAPLING", "_BUTTON", "_PRESSURE_PLATE", "_SIGN", "_BANNER");
	}

	/** Can this burn in a furnace? */
	public boolean isFuel() {
		String n = name();
		if (FUELS.contains(n) || n.startsWith("WOODEN_") || n.endsWith("_WOOL") || n.endsWith("_CARPET") || n.endsWith("_BOAT")) {
			return !n.equals("MOSS_CARPET");
		}
		if (endsWith(n, "_LOG", "_WOOD", "_PLANKS", "_SAPLING", "_SIGN")) {
			return !n.startsWith("CRIMSON") && !n.startsWith("WARPED");
		}
		for (String wood : WOODS) {
			if (n.startsWith(wood) && endsWith(n, "_SLAB", "_STAIRS", "_FENCE", "_FENCE_GATE", "_DOOR", "_TRAPDOOR", "_BUTTON",
					"_PRESSURE_PLATE")) {
				return true;
			}
		}
		return false;
	}

	/** 1 for tools, armour, filled buckets, potions and the like; 16 for pearls, buckets, snowballs, eggs, signs. */
	public int getMaxStackSize() {
		String n = name();
		// The "_BOOK" rule gives WRITTEN_BOOK a stack size of 1 in this stub, whereas Bukkit's
		// Material gives it 16.
		if (getMaxDurability() > 0 || (n.endsWith("_BUCKET")) || n.endsWith("POTION") || n.endsWith("_BOAT")
				|| n.endsWith("MINECART") || n.endsWith("_BED") || n.endsWith("_STEW") || n.endsWith("_SOUP")
				|| n.endsWith("_BOOK") && !n.equals("BOOK") || n.equals("SADDLE") || n.equals("CAKE")
				|| n.equals("TOTEM_OF_UNDYING") || n.equals("SHULKER_BOX")) {
			return 1;
		}
		if (n.equals("ENDER_PEARL") || n.equals("BUCKET") || n.equals("SNOWBALL") || n.equals("EGG") || n.endsWith("_SIGN")
				|| n.endsWith("_BANNER") || n.equals("HONEY_BOTTLE") || n.equals("ARMOR_STAND")) {
			return 16;
		}
		return 64;
	}

	/** Durability of tools and armour by tier; 0 for everything else. */
	public short getMaxDurability() {
		String n = name();
		switch (n) {
			case "SHEARS": return 238;
			case "BOW": return 384;
			case "CROSSBOW": return 465;
			case "FISHING_ROD", "FLINT_AND_STEEL": return 64;
			case "CARROT_ON_A_STICK": return 25;
			case "TRIDENT": return 250;
			case "SHIELD": return 336;
			case "ELYTRA": return 432;
			case "TURTLE_HELMET": return 275;
			default: break;
		}
		if (endsWith(n, "_SWORD", "_SHOVEL", "_PICKAXE", "_AXE", "_HOE")) {
			String tier = n.substring(0, n.indexOf('_'));
			switch (tier) {
				case "WOODEN": return 59;
				case "STONE": return 131;
				case "IRON": return 250;
				case "GOLDEN": return 32;
				case "DIAMOND": return 1561;
				case "NETHERITE": return 2031;
				default: return 0;
			}
		}
		int piece = n.endsWith("_HELMET") ? 11 : n.endsWith("_CHESTPLATE") ? 16 : n.endsWith("_LEGGINGS") ? 15 : n.endsWith("_BOOTS") ? 13 : 0;
		if (piece == 0) {
			return 0;
		}
		switch (n.substring(0, n.indexOf('_'))) {
			case "LEATHER": return (short) (piece * 5);
			case "CHAINMAIL", "IRON": return (short) (piece * 15);
			case "GOLDEN": return (short) (piece * 7);
			case "DIAMOND": return (short) (piece * 33);
			case "NETHERITE": return (short) (piece * 37);
			default: return 0;
		}
	}

	/** The item form, or null when this type has none (e.g. WATER, FIRE, REDSTONE_WIRE). */
	public ItemType asItemType() {
		return isItem() ? new StandInItemType(this) : null;
	}

	@Override
	public NamespacedKey getKey() {
		return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
	}

	/** The constant of exactly this name, or null. */
	public static Material getMaterial(String name) {
		try {
			// Only the constants listed in this stub exist, so many vanilla names, DIAMOND_SWORD
			// for one, give null here but a Material in Bukkit.
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	/** Lenient lookup: drops "minecraft:", upper-cases, turns spaces and dashes into '_'; null if unknown. */
	public static Material matchMaterial(String name) {
		String filtered = name;
		// A null name throws NullPointerException here, whereas Bukkit's matchMaterial rejects it
		// with IllegalArgumentException.
		if (filtered.startsWith(NamespacedKey.MINECRAFT + ":")) {
			filtered = filtered.substring(NamespacedKey.MINECRAFT.length() + 1);
		}
		// Unlike Bukkit's matchMaterial, this stub also trims the name and turns dashes into '_'.
		// So "oak-planks" and " stone" match here, while Bukkit strips the dash and keeps the
		// leading blank as '_', and finds neither.
		filtered = filtered.trim().toUpperCase(Locale.ROOT).replaceAll("[\\s-]+", "_").replaceAll("\\W", "");
		return getMaterial(filtered);
	}

	private static boolean endsWith(String name, String... suffixes) {
		for (String suffix : suffixes) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
