/*
 * Runs the plugin's lifecycle and the /mt command. onEnable sets the static plugin reference
 * first, writes missing default files, loads locale and settings, loads saved data, and registers
 * devices and their recipes. It then loads devices, pipes, movers and super chunks, registers
 * listeners and the command, and starts two repeating tasks. onDisable saves the same stores
 * before ending biter attacks and removing rocket and disposable entities. Settings live in public
 * static fields that loadConfigValues refreshes from the in-memory config. onCommand first refuses
 * admin subcommands to others, then handles those any sender may use, and runs the rest only for
 * players, since they act at the player's location.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Events.ServerTimeUpdate;
import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.PowerPylonMk2;
import com.MT.xxxtrigger50xxx.Devices.Generators.SteamEngine;
import com.MT.xxxtrigger50xxx.Devices.Generators.TidalGenerator;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pipe;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.CrudeAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreeder;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Producers.Blueprinter;
import com.MT.xxxtrigger50xxx.Devices.Producers.DeepDrill;
import com.MT.xxxtrigger50xxx.Devices.Producers.GasExtractor;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.AsteroidCollector;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.Atlas;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.AtmosphericController;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.PhaseRelay;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.ShipCore;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.Thruster;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.RocketSilo;
import com.MT.xxxtrigger50xxx.Devices.Utility.ChunkLoader;
import com.MT.xxxtrigger50xxx.Devices.Utility.Exporter;
import com.MT.xxxtrigger50xxx.Devices.Utility.Importer;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerBreaker;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerProvider;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerTransmitter;
import com.MT.xxxtrigger50xxx.Devices.Utility.ProductionMonitor;
import com.MT.xxxtrigger50xxx.Devices.Utility.RedstoneEmitter;
import com.MT.xxxtrigger50xxx.Devices.Utility.TradeBeacon;
import com.MT.xxxtrigger50xxx.Devices.Utility.TradeBeaconRecipe;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.Planets.PlanetHandler;
import com.MT.xxxtrigger50xxx.Pollution.BiterAttack;
import com.MT.xxxtrigger50xxx.Pollution.PollutionListener;
import com.MT.xxxtrigger50xxx.Pollution.PollutionMap;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class: starts and stops everything, holds the settings read from config.yml,
 * and runs the /mt command.
 */
public class MineMain extends JavaPlugin implements Listener {

	/**
	 * Null until onEnable sets it; MineItems and LocaleUtil read it through getPlugin().
	 */
	private static MineMain plugin;

	/** The free edition: premium recipes and settings stay hidden. */
	public static boolean isFree = true;
	/**
	 * Both flags are read once in onEnable from whether those plugins are enabled at that moment.
	 */
	public static boolean usingMCMMO = false;
	public static boolean usingAdvancedChests = false;
	public static VersionAdapter version = new VersionAdapter();

	// Settings, read from config.yml by loadConfigValues().
	public static boolean useTechnology;
	public static boolean sharTechProgression;
	public static double techScale;
	public static boolean allowRecipeUpdates;
	public static boolean crudeAssemblerRecipe;
	public static List<String> assemblerPermissions = new ArrayList<String>();
	public static String permissionMask;
	public static boolean useSpaceContent;
	public static boolean useBiterAttacks;
	public static boolean useBiters;
	public static int maxConcurrentBiterAttacks;
	public static int attackBitersMax;
	public static int attackGatherTime;
	public static boolean attackOnlyOnline;
	public static boolean victoryNests;
	public static boolean regenAllVanillaFromBiters;
	public static int closeDistance;
	public static int nearDistance;
	public static int farDistance;
	public static int distantDistance;
	public static int chunkViewDistance;
	public static int humanTeleportRange;
	public static int maxChunkLoaderRadius;
	public static boolean sharedRocketLaunch;
	public static boolean autoLoggerBreaksLeaves;
	public static boolean disableDeepDrillsUnloaded;
	public static boolean prettyDevices;

	/** Subcommands for everyone, then for admins (op or mh.admin), as /mt commands lists them. */
	private static final List<String> USER_COMMANDS = Arrays.asList("menu", "guide", "items", "recipes", "needs", "sharing", "map",
			"copy recipe hand <Crafting-Table|Basic-Assembler|Advanced-Assembler>", "commands");
	/**
	 * onCommand treats a subcommand as admin-only when it equals the first word of any line here
	 * ("reload", "default", "create" and so on), so "/mt reload anything" is refused to others,
	 * and a new user subcommand must not share a first word with these lines.
	 */
	private static final List<String> ADMIN_COMMANDS = Arrays.asList("give <player> <item> [amount]", "give <player> techcard <technology>",
			"config", "reload config", "device count", "default recipes", "wipe recipes", "reset recipes", "create craftl <liquid> <amount>",
			"create rz <type> <amount> <radius>", "remove rz", "tables", "default tables", "nest", "killnests", "removepoll",
			"set disssapation <n>");

	public static MineMain getPlugin() {
		return plugin;
	}

	/** The chat and console prefix. */
	public static String getBanner() {
		return ChatColor.GOLD + "[MT] " + ChatColor.WHITE;
	}

	/**
	 * @return the economy registered by Vault, or null without one
	 */
	public static Economy getEconomy() {
		// Looked up on each call, so an economy registered after startup is found.
		RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
		return provider == null ? null : provider.getProvider();
	}

	@Override
	public void onEnable() {
		// Must come first: every later step reaches the plugin through getPlugin().
		plugin = this;
		saveDefaultConfig();
		// Each file is written from the jar only when absent, so an edited copy is kept.
		for (String resource : new String[] { "locale.yml", "tech.yml", "planets.yml", "space.yml" }) {
			if (!new File(getDataFolder(), resource).exists()) {
				saveResource(resource, false);
			}
		}
		LocaleUtil.loadLocale();
		PluginManager pm = getServer().getPluginManager();
		// Read once here; a plugin that is enabled after this one is not seen.
		usingMCMMO = pm.isPluginEnabled("mcMMO");
		usingAdvancedChests = pm.isPluginEnabled("AdvancedChests");
		// Settings, including Battery2.maxBatteryCapacity, are set before any saved data or device
		// is loaded.
		loadConfigValues();

		Saveable.loadAll();
		// Taken after the saves are loaded and before registerDevices, so it holds only the
		// recipes that were saved.
		ArrayList<MTRecipe> saved = RecipeUtils.getAllRecipeData();
		registerDevices();
		// With this option every default device recipe is added on each start, next to the saved
		// ones.
		if (getConfig().getBoolean("Populate Default Recipes")) {
			RecipeUtils.addDefaultDeviceRecipes();
		} else {
			// registerDevices() adds its devices' default recipes too: those that were not saved are dropped.
			RecipeUtils.getAllRecipeData().stream().filter(recipe -> !saved.contains(recipe)).forEach(MTRecipe::removeRecipeData);
		}
		// These three run on every start, whatever the option above says.
		RecipeUtils.addCrudeRecipe();
		TradeBeaconRecipe.populateDefaultTradeRecipes();
		TechTree.populateTechTree();
		// The space world is created before planets and space data are loaded.
		PlanetHandler.createVoidWorld("MT_world_space");
		PlanetHandler.loadPlanets();
		PlanetHandler.loadSpaceStuff();
		// Loaded after registerDevices has filled MinetorioListener.deviceClasses.
		Device.loadDevices();
		Pipe.loadPipes();
		Mover.loadMovers();
		SuperChunk.loadAll();

		// This class is registered too, for onJoin below.
		pm.registerEvents(new MinetorioListener(), this);
		pm.registerEvents(new PlanetHandler(), this);
		pm.registerEvents(new PollutionListener(), this);
		pm.registerEvents(this, this);
		// getCommand returns null if plugin.yml declares no mt command.
		getCommand("mt").setExecutor(this);
		getCommand("mt").setTabCompleter(new CommandTabCompleter());
		// Players already online, as after a reload, get no join event, so their data is set up
		// here.
		for (Player player : Bukkit.getOnlinePlayers()) {
			PlayerData.onJoin(player);
		}

		// Runs 20 ticks after start and then every 20 ticks, once a second at the normal 20 ticks
		// per second. serverTimeSeconds counts the runs, listeners of ServerTimeUpdate see the new
		// count, and devices tick before super chunks and biter attacks.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
			TUEvents.serverTimeSeconds++;
			pm.callEvent(new ServerTimeUpdate());
			Device.tickDevices();
			SuperChunk.tickAll();
			for (BiterAttack attack : BiterAttack.getAllAttacks()) {
				attack.tickAttack();
			}
			BiterAttack.tickAttackChunks();
		}, 20L, 20L);
		// Movers run every 10 ticks, twice as often as the task above.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, Mover::tickMovers, 10L, 10L);
	}

	@Override
	public void onDisable() {
		// All stores are saved before attacks end and entities are removed.
		Device.saveDevices();
		Pipe.savePipes();
		Mover.saveMovers();
		SuperChunk.saveAll();
		// Saveable.saveAll runs last of the saves, as Saveable.loadAll ran first of the loads in
		// onEnable.
		Saveable.saveAll();
		for (BiterAttack attack : BiterAttack.getAllAttacks()) {
			attack.endAttack();
		}
		RocketSilo.removeAllTravelingRocketEntities();
		MineUtil.removeDisposableEntities();
	}

	/**
	 * Reads the settings from the plugin's config (as held in memory; /mt reload config re-reads the
	 * file first).
	 */
	public static void loadConfigValues() {
		// getConfig() carries the jar's config.yml as defaults, so a key missing from the file
		// reads the shipped value.
		FileConfiguration config = plugin.getConfig();
		useTechnology = config.getBoolean("Use Technology Progression");
		sharTechProgression = config.getBoolean("Share Tech Progression");
		techScale = config.getDouble("Technology Price Scale");
		allowRecipeUpdates = config.getBoolean("Allow Recipe Updates");
		crudeAssemblerRecipe = config.getBoolean("Crude Assembler Recipe");
		assemblerPermissions = config.getStringList("Assembler Permissions");
		permissionMask = config.getString("Permission Mask");
		useSpaceContent = config.getBoolean("Use Space Content");
		useBiterAttacks = config.getBoolean("Use Biter Attacks");
		useBiters = config.getBoolean("Use Biters");
		maxConcurrentBiterAttacks = config.getInt("Max Concurrent Biter Attacks");
		attackBitersMax = config.getInt("Attack Biters");
		attackGatherTime = config.getInt("Attack Gather Time");
		attackOnlyOnline = config.getBoolean("Attack Only Online");
		victoryNests = config.getBoolean("Biter Victory Nests");
		regenAllVanillaFromBiters = config.getBoolean("Regen All Vanilla From Biters");
		closeDistance = config.getInt("Close Distance");
		nearDistance = config.getInt("Near Distance");
		farDistance = config.getInt("Far Distance");
		distantDistance = config.getInt("Distant Distance");
		chunkViewDistance = config.getInt("Chunk View Distance");
		humanTeleportRange = config.getInt("Human Teleporter Range");
		maxChunkLoaderRadius = config.getInt("Max Chunk Loader Radius");
		sharedRocketLaunch = config.getBoolean("Shared Rocket Launch");
		autoLoggerBreaksLeaves = config.getBoolean("Auto Logger Breaks Leaves");
		disableDeepDrillsUnloaded = config.getBoolean("Disable Deep Drills When Unloaded");
		prettyDevices = config.getBoolean("Pretty Devices");
		// Unlike the rest, this setting is stored on Battery2.
		Battery2.maxBatteryCapacity = config.getInt("Battery Max Capacity");
	}

	/**
	 * Puts every device class in MinetorioListener.deviceClasses, its stack in the item menu and
	 * its default recipe in the recipe list.
	 */
	private static void registerDevices() {
		// Runs at startup and again for /mt default recipes and /mt reset recipes, so each
		// registration here can run more than once in one session.
		Battery2.addDevice();
		TidalGenerator.addDevice();
		PowerPylon.addDevice();
		PowerPylonMk2.addDevice();
		CrudeAssembler.addDevice();
		ResearchLab.addDevice();
		PowerBreaker.addDevice();
		PowerReceiver.addDevice();
		PowerProvider.addDevice();
		PowerTransmitter.addDevice();
		RedstoneEmitter.addDevice();
		ChunkLoader.addDevice();
		Exporter.addDevice();
		Importer.addDevice();
		TradeBeacon.addDevice();
		Pump.addDevice();
		Boiler.addDevice();
		GasExtractor.addDevice();
		AsteroidCollector.addDevice();
		AtmosphericController.addDevice();
		PhaseRelay.addDevice();
		ShipCore.addDevice();
		RocketSilo.addDevice();
		Atlas.addDevice();
		Thruster.addDevice();
		Blueprinter.addRecipe();
		// These have no addDevice(); their recipes come with RecipeUtils.addDefaultDeviceRecipes()
		// (the two assemblers' come from trade ships).
		addDevice(new OilRefinery(null), ItemMenu.Category.MANUFACTORING);
		addDevice(new SteamEngine(null), ItemMenu.Category.POWER);
		addDevice(new AutoLogger(null), ItemMenu.Category.AUTOMATION);
		addDevice(new DeepDrill(null), ItemMenu.Category.AUTOMATION);
		addDevice(new AutoBreeder(null), ItemMenu.Category.AUTOMATION);
		addDevice(new ProductionMonitor(null), ItemMenu.Category.POWER);
		addDevice(new HumanTeleporter(null), ItemMenu.Category.LOGISTICS);
		addDevice(new BasicAssembler(null), ItemMenu.Category.MANUFACTORING);
		addDevice(new AdvancedAssembler(null), ItemMenu.Category.MANUFACTORING);
	}

	private static void addDevice(Device template, ItemMenu.Category category) {
		// The template, built with null, serves only for its name, class and stack and is then
		// dropped; its name keys the class entry.
		MinetorioListener.deviceClasses.put(template.getName(), template.getClass());
		ItemMenu.registerDeviceStack(template.getName(), category, template.getDeviceStack(), false);
	}

	/**
	 * Sets up each joining player's data.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		PlayerData.onJoin(event.getPlayer());
	}

	// ---- /mt ----

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// No arguments means "commands"; the first two words are lower-cased for matching, while
		// later words keep their case for names.
		String sub = args.length > 0 ? args[0].toLowerCase() : "commands";
		String sub2 = args.length > 1 ? args[1].toLowerCase() : "";
		boolean admin = sender.isOp() || sender.hasPermission("mh.admin");
		// Example: "/mt default tables" from a non-admin stops here, because "default" begins the
		// "default recipes" and "default tables" lines.
		if (!admin && ADMIN_COMMANDS.stream().anyMatch(line -> line.split(" ")[0].equals(sub))) {
			MineUtil.sendWarning(sender, "You need to be an operator or have mh.admin to use /mt " + sub + ".");
			return true;
		}
		// The admin lines are listed only to admins.
		if (sub.equals("commands")) {
			MineUtil.sendMessage(sender, "Subcommands of /mt:");
			for (String line : USER_COMMANDS) {
				sender.sendMessage(ChatColor.WHITE + "  /mt " + line);
			}
			if (admin) {
				for (String line : ADMIN_COMMANDS) {
					sender.sendMessage(ChatColor.WHITE + "  /mt " + line);
				}
			}
			return true;
		}
		// reloadConfig re-reads config.yml from disk; loadConfigValues then copies it into the
		// static fields.
		if (sub.equals("reload") && sub2.equals("config")) {
			reloadConfig();
			loadConfigValues();
			MineUtil.sendMessage(sender, "Config reloaded.");
			return true;
		}
		// Needs at least a player word and an item word; "/mt give <player>" falls through and
		// ends as an unknown subcommand, for a player or the console alike.
		if (sub.equals("give") && args.length >= 3) {
			give(sender, args);
			return true;
		}
		if (sub.equals("device") && sub2.equals("count")) {
			// The total comes first, then one line per device name from getDeviceCounts.
			MineUtil.sendMessage(sender, "Devices: " + Device.getAllDevices().size());
			for (Map.Entry<String, Integer> entry : Device.getDeviceCounts().entrySet()) {
				sender.sendMessage(MineUtil.colon("  " + entry.getKey(), String.valueOf(entry.getValue())));
			}
			return true;
		}
		if (sub.equals("default") && sub2.equals("recipes")) {
			// registerDevices runs again before the defaults are added.
			registerDevices();
			RecipeUtils.addDefaultDeviceRecipes();
			MineUtil.sendMessage(sender, "Default recipes added.");
			return true;
		}
		if (sub.equals("wipe") && sub2.equals("recipes")) {
			RecipeUtils.wipeRecipeData();
			MineUtil.sendMessage(sender, "All recipes removed.");
			return true;
		}
		if (sub.equals("reset") && sub2.equals("recipes")) {
			// Wiping first leaves only what registerDevices and addDefaultDeviceRecipes add back.
			RecipeUtils.wipeRecipeData();
			registerDevices();
			RecipeUtils.addDefaultDeviceRecipes();
			MineUtil.sendMessage(sender, "Recipes reset to the defaults.");
			return true;
		}
		if (sub.equals("default") && sub2.equals("tables")) {
			TradeBeaconRecipe.populateDefaultTradeRecipes();
			MineUtil.sendMessage(sender, "Default trade tables added.");
			return true;
		}
		// Any second word is ignored.
		if (sub.equals("tables")) {
			MineUtil.sendMessage(sender, "Trade tables: " + TradeBeaconRecipe.getTradeRecipes().size());
			for (TradeBeaconRecipe trade : TradeBeaconRecipe.getTradeRecipes()) {
				sender.sendMessage(ChatColor.WHITE + "  " + trade.getRecipeName() + ChatColor.GRAY + " (" + trade.getShipType() + ", score " + trade.getMinScore() + ")");
			}
			return true;
		}

		// The rest act where the player is.
		if (!(sender instanceof Player)) {
			// Console senders get here for every subcommand not handled above, including valid
			// player ones.
			MineUtil.sendWarning(sender, "Unknown subcommand, or one that only players can use. /mt commands lists the subcommands.");
			return true;
		}
		Player player = (Player) sender;
		if (sub.equals("menu") || sub.equals("guide")) {
			MainMenu.openGuideMenu(player, null);
		} else if (sub.equals("items")) {
			ItemMenu.openItemMenu(player);
		} else if (sub.equals("recipes")) {
			RecipeUtils.openRecipeViewer(player, MTRecipe.RecipeType.NONE, "Main Menu", null, false);
		} else if (sub.equals("needs")) {
			ArrayList<String> list = PlayerData.getPlayerData(player.getUniqueId().toString()).getGroceryList();
			// A list of at most one line counts as empty.
			if (list.size() <= 1) {
				MineUtil.sendMessage(player, "Your grocery list is empty. Click an assembler's information icon to fill it.");
			} else {
				MineUtil.sendMessage(player, "Grocery list:");
				for (String line : list) {
					player.sendMessage(line);
				}
			}
		} else if (sub.equals("sharing")) {
			PlayerData.openSharingMenu(player);
		} else if (sub.equals("map")) {
			PollutionMap.openPollutionMap(player);
		} else if (sub.equals("config")) {
			ConfigEditor.openConfigEditor(player);
		} else if (sub.equals("copy") && sub2.equals("recipe") && args.length == 4 && args[2].equalsIgnoreCase("hand")) {
			copyRecipe(player, args[3]);
		} else if (sub.equals("create") && sub2.equals("craftl") && args.length == 4) {
			createLiquidIngredient(player, args[2], args[3]);
		} else if (sub.equals("create") && sub2.equals("rz") && args.length == 5) {
			createResourceZone(player, args[2], args[3], args[4]);
		} else if (sub.equals("remove") && sub2.equals("rz")) {
			// removeNearest reports whether a zone was removed.
			MineUtil.sendMessage(player, ResourceZone.removeNearest(player.getLocation()) ? "Removed the nearest resource zone." : "There is no resource zone to remove.");
		} else if (sub.equals("nest")) {
			// Each of these acts on the super chunk holding the player's location.
			SuperChunk.getSuperChunk(player.getLocation()).spawnNest(player.getLocation());
			MineUtil.sendMessage(player, "Nest spawned.");
		} else if (sub.equals("killnests")) {
			SuperChunk.getSuperChunk(player.getLocation()).killNests();
			MineUtil.sendMessage(player, "Removed the nests of this super chunk.");
		} else if (sub.equals("removepoll")) {
			SuperChunk.getSuperChunk(player.getLocation()).removePollution();
			MineUtil.sendMessage(player, "Removed the pollution of this super chunk.");
		} else if (sub.equals("set") && sub2.equals("disssapation") && args.length == 3 && TUMaths.containsOnlyNumber(args[2])) {
			SuperChunk.getSuperChunk(player.getLocation()).setDissapation(Integer.parseInt(args[2]));
			MineUtil.sendMessage(player, "This super chunk's dissipation is now " + args[2] + ".");
		} else {
			MineUtil.sendWarning(player, "Unknown subcommand. /mt commands lists the subcommands you can use.");
		}
		return true;
	}

	/**
	 * /mt give <player> <item> [amount] and /mt give <player> techcard <technology>. Item names have
	 * spaces; a last word that is a number is the amount, unless it belongs to the name
	 * ("Uranium 235").
	 */
	private static void give(CommandSender sender, String[] args) {
		// Bukkit.getPlayer finds only online players.
		Player target = Bukkit.getPlayer(args[1]);
		if (target == null) {
			MineUtil.sendWarning(sender, args[1] + " is not online.");
			return;
		}
		ItemStack stack = null;
		if (args[2].equalsIgnoreCase("techcard") && args.length > 3) {
			// All words after techcard form the name, matched case-insensitively against TechTree,
			// and the card uses the tree's spelling.
			String tech = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
			for (String known : TechTree.getAllTechs()) {
				if (known.equalsIgnoreCase(tech)) {
					stack = MineItems.getTechCard(known);
				}
			}
			if (stack == null) {
				MineUtil.sendWarning(sender, "There is no technology named " + tech + ".");
				return;
			}
		} else {
			// Worked cases, with args starting "give <player>": "Iron Plate 5" gives
			// findItem("Iron Plate") with amount 5; "Uranium 235" first tries "Uranium" with
			// amount 235 and, when no item has that name, falls back to the whole name at the
			// stack's own amount; "Uranium 235 3" gives 3 Uranium 235.
			String last = args[args.length - 1];
			// args.length > 3 keeps at least one name word before the number, so "/mt give
			// <player> 5" looks up an item named "5".
			if (args.length > 3 && TUMaths.containsOnlyNumber(last)) {
				stack = findItem(String.join(" ", Arrays.copyOfRange(args, 2, args.length - 1)));
				if (stack != null) {
					stack.setAmount(Integer.parseInt(last));
				}
			}
			if (stack == null) {
				stack = findItem(String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
			}
			if (stack == null) {
				MineUtil.sendWarning(sender, "There is no item named " + String.join(" ", Arrays.copyOfRange(args, 2, args.length)) + ".");
				return;
			}
		}
		int amount = stack.getAmount();
		target.getInventory().addItem(stack);
		MineUtil.sendMessage(sender, "Gave " + amount + " " + ChatColor.stripColor(stack.getItemMeta().getDisplayName()) + " to " + target.getName() + ".");
	}

	/**
	 * @return a copy of the item or device stack with that colourless name (any case), or null
	 */
	private static ItemStack findItem(String name) {
		// The first stack in getAllItems order whose colourless name equals the text, ignoring
		// case, wins.
		for (ItemStack stack : ItemMenu.getAllItems()) {
			if (ChatColor.stripColor(stack.getItemMeta().getDisplayName()).equalsIgnoreCase(name)) {
				return stack;
			}
		}
		return null;
	}

	/**
	 * /mt create craftl: gives the "LIQUID:<type>:<amount>" water bucket that a recipe reads as a
	 * liquid ingredient.
	 */
	private static void createLiquidIngredient(Player player, String liquid, String amount) {
		Device.LiquidType type;
		try {
			// Matched against the LiquidType constants after upper-casing.
			type = Device.LiquidType.valueOf(liquid.toUpperCase());
		} catch (IllegalArgumentException e) {
			MineUtil.sendWarning(player, "Unknown liquid " + liquid + ".");
			return;
		}
		if (!TUMaths.containsOnlyNumber(amount)) {
			MineUtil.sendWarning(player, "The amount must be a number.");
			return;
		}
		// The amount text goes into the name as typed.
		player.getInventory().addItem(TUItems.createItem(Material.WATER_BUCKET, "LIQUID:" + type + ":" + amount));
		MineUtil.sendMessage(player, "Place this bucket in a recipe as " + amount + " " + type + ".");
	}

	/**
	 * /mt create rz: a resource zone around the player. The type "hand" takes the held item's
	 * material.
	 */
	private static void createResourceZone(Player player, String type, String amount, String radius) {
		if (!TUMaths.containsOnlyNumber(amount) || !TUMaths.containsOnlyNumber(radius)) {
			MineUtil.sendWarning(player, "Usage: /mt create rz <type> <amount> <radius>");
			return;
		}
		if (type.equalsIgnoreCase("hand")) {
			// An empty hand gives "AIR".
			type = player.getInventory().getItemInMainHand().getType().toString();
		}
		// Amount and radius are parsed only after the number check above.
		ResourceZone.createZone(player.getLocation(), type, Integer.parseInt(amount), Integer.parseInt(radius));
		MineUtil.sendMessage(player, "Created a " + type.toUpperCase() + " resource zone of " + amount + " with radius " + radius + ".");
	}

	/**
	 * /mt copy recipe hand <station>: the held item's server recipe becomes a new recipe for the
	 * crafting table or an assembler.
	 */
	private static void copyRecipe(Player player, String station) {
		// Station names match ignoring case; anything else leaves type null.
		MTRecipe.RecipeType type = station.equalsIgnoreCase("Crafting-Table") ? MTRecipe.RecipeType.CRAFTING
				: station.equalsIgnoreCase("Basic-Assembler") ? MTRecipe.RecipeType.BASIC
				: station.equalsIgnoreCase("Advanced-Assembler") ? MTRecipe.RecipeType.ADVANCED : null;
		if (type == null) {
			MineUtil.sendWarning(player, "Usage: /mt copy recipe hand <Crafting-Table|Basic-Assembler|Advanced-Assembler>");
			return;
		}
		ItemStack hand = player.getInventory().getItemInMainHand();
		Iterator<Recipe> it = Bukkit.recipeIterator();
		// An invalid hand skips the loop and ends at the warning below. Otherwise server recipes
		// are scanned in iterator order, and the first one whose result isSimilar to the hand and
		// that yields at least one ingredient is copied, whatever the hand's amount.
		while (TUItems.isValid(hand) && it.hasNext()) {
			Recipe recipe = it.next();
			if (!recipe.getResult().isSimilar(hand)) {
				continue;
			}
			ArrayList<RecipeChoice> choices = new ArrayList<RecipeChoice>();
			if (recipe instanceof ShapedRecipe shaped) {
				// Shape rows are walked in reading order; a space in a row has no choice, so null
				// is added, which the instanceof tests below skip.
				for (String row : shaped.getShape()) {
					for (char c : row.toCharArray()) {
						choices.add(shaped.getChoiceMap().get(c));
					}
				}
			} else if (recipe instanceof ShapelessRecipe shapeless) {
				choices.addAll(shapeless.getChoiceList());
			}
			ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
			for (RecipeChoice choice : choices) {
				// Only the first option of a choice is kept, so a choice among several materials
				// becomes a stack of its first one.
				if (choice instanceof RecipeChoice.ExactChoice exact) {
					ings.add(exact.getChoices().get(0).clone());
				} else if (choice instanceof RecipeChoice.MaterialChoice mat) {
					ings.add(new ItemStack(mat.getChoices().get(0)));
				}
			}
			// Other recipe kinds, such as furnace recipes, give no choices and the search moves
			// on.
			if (ings.isEmpty()) {
				continue;
			}
			ArrayList<ItemStack> merged = new ArrayList<ItemStack>();
			for (Map.Entry<ItemStack, Integer> entry : Device.getTotaledStacks(ings).entrySet()) {
				// Each distinct stack from getTotaledStacks is given its mapped count as amount.
				entry.getKey().setAmount(entry.getValue());
				merged.add(entry.getKey());
			}
			// The new recipe's name comes from RecipeUtils.getNewRecipeName for the held item, and
			// the chat message reports it.
			String name = RecipeUtils.getNewRecipeName(hand);
			new MTRecipe(recipe.getResult().clone(), merged, type, false, name);
			MineUtil.sendMessage(player, "Copied the recipe as " + name + ".");
			return;
		}
		// Reached for an invalid hand or when no recipe matched.
		MineUtil.sendWarning(player, "The item in your hand has no server recipe to copy.");
	}
}
