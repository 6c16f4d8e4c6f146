// Stand-in server console: starts the stand-in server with the plugin of plugin.yml and runs console lines until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * The console of the stand-in server. Lines: join, tick, block, eco, stop, server and plugin commands, and the
 * player lines "<name> /command", "<name> tab /command", chat, hold, place, break, use (a block, or the air without
 * coordinates), useentity (the entity at a point), click, inv, items, sneak, rename (the held item, as an anvil does).
 */
public class Console {
	private static final Set<String> ACTIONS = Set.of("tab", "chat", "hold", "place", "break", "use", "click", "inv", "items", "sneak", "useentity", "rename");

	private final File serverDir;
	private StandInServer server;
	private boolean running;

	public Console(File serverDir) {
		this.serverDir = serverDir;
	}

	public StandInServer server() {
		return server;
	}

	public static void main(String[] args) throws IOException {
		String dir = System.getProperty("server.dir", args.length > 0 ? args[0] : "server");
		Console console = new Console(new File(dir));
		console.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (console.running && (line = in.readLine()) != null) {
			print("> " + line);
			console.handle(line);
		}
		console.stop();
	}

	/** Prints a line of console output. */
	public static void print(String text) {
		System.out.println(text);
	}

	/** Prints an error: what failed, the exception, its first frame (and first plugin frame), then its causes. */
	public static void printError(String context, Throwable t) {
		print("[Error] " + context + ": " + t);
		// For each cause this prints only the first frame and the first later frame whose class
		// name starts with "com.", where a real server log prints the whole stack trace.
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (c != t) {
				print("  Caused by: " + c);
			}
			StackTraceElement[] frames = c.getStackTrace();
			if (frames.length > 0) {
				print("    at " + frames[0]);
			}
			for (StackTraceElement frame : frames) {
				if (frame.getClassName().startsWith("com.") && frame != frames[0]) {
					print("    ... at " + frame);
					break;
				}
			}
		}
	}

	/** A logger printing "[name] message" (warnings and errors with their level first). */
	public static Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				// Records below WARNING print with no level, and no line gets a timestamp, unlike
				// a real server console, which starts each line with the time and level.
				String level = record.getLevel().intValue() >= Level.WARNING.intValue() ? record.getLevel().getName() + ": " : "";
				print(level + (name == null ? "" : "[" + name + "] ") + new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					printError(record.getMessage(), record.getThrown());
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	/** Starts the server: the default world, Vault with an economy, then the plugin of plugin.yml. */
	public void start() {
		server = new StandInServer(serverDir);
		Bukkit.setServer(server);
		server.createWorld(new WorldCreator("world"));
		// Vault here is an empty anonymous JavaPlugin with no code of its own; the real Vault
		// plugin is never loaded, and the Economy service registered under it is a StandInEconomy.
		JavaPlugin vault = new JavaPlugin() {
		};
		vault.init(server, new PluginDescriptionFile("Vault", "1.7.3", "standin.Vault"), new File(serverDir, "plugins/Vault"),
				Console.class.getClassLoader(), logger("Vault"));
		server.getPluginManager().addPlugin(vault);
		vault.setEnabled(true);
		server.getServicesManager().register(Economy.class, new StandInEconomy(), vault, ServicePriority.Normal);
		loadPlugin();
		running = true;
	}

	/** Stops the server: each plugin disabled (its tasks, handlers and services dropped), then the worlds saved. */
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		Plugin[] plugins = server.getPluginManager().getPlugins();
		for (int i = plugins.length - 1; i >= 0; i--) {
			if (plugins[i] != server.getPluginManager().getPlugin("Vault")) {
				print("[" + plugins[i].getName() + "] Disabling " + plugins[i].getDescription().getFullName());
			}
			server.getPluginManager().disablePlugin(plugins[i]);
			server.getScheduler().cancelTasks(plugins[i]);
			server.getServicesManager().unregisterAll(plugins[i]);
		}
		server.saveWorlds();
	}

	/** Loads plugin.yml's main class through a fresh child-first loader (fresh static state), registers its commands, enables it. */
	private void loadPlugin() {
		ClassLoader parent = Console.class.getClassLoader();
		// A real server reads plugins from jar files in its plugins folder; here the one
		// plugin.yml comes from the class path, and the plugin's classes come from the parent
		// loader's resources.
		URL yml = parent.getResource("plugin.yml");
		if (yml == null) {
			print("[Error] No plugin.yml on the class path");
			return;
		}
		PluginDescriptionFile desc;
		try (InputStream in = yml.openStream()) {
			desc = new PluginDescriptionFile(in);
		} catch (IOException e) {
			printError("Could not read plugin.yml", e);
			return;
		}
		String main = desc.getMain();
		int second = main.indexOf('.', main.indexOf('.') + 1);
		ClassLoader loader = new PluginClassLoader(parent, main.substring(0, second + 1));
		JavaPlugin plugin;
		try {
			plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
		} catch (Throwable t) {
			printError("Could not load " + desc.getFullName(), t);
			return;
		}
		plugin.init(server, desc, new File(serverDir, "plugins/" + desc.getName()), loader, logger(desc.getName()));
		desc.getCommands().forEach((name, keys) -> {
			PluginCommand command = new PluginCommand(name, plugin);
			if (keys != null) {
				command.setDescription((String) keys.get("description"));
				command.setUsage((String) keys.get("usage"));
				command.setPermission((String) keys.get("permission"));
				Object aliases = keys.get("aliases");
				if (aliases instanceof List<?> list) {
					command.setAliases(list.stream().map(String::valueOf).toList());
				} else if (aliases != null) {
					command.setAliases(List.of(String.valueOf(aliases)));
				}
			}
			server.addCommand(command);
		});
		desc.getPermissionMap().forEach((name, keys) -> server.addPermissionDefault(name, keys == null || keys.get("default") == null ? null
				: String.valueOf(keys.get("default"))));
		server.getPluginManager().addPlugin(plugin);
		print("[" + desc.getName() + "] Enabling " + desc.getFullName());
		try {
			plugin.onLoad();
			plugin.setEnabled(true);
		} catch (Throwable t) {
			printError("Error occurred while enabling " + desc.getFullName() + " (Is it up to date?)", t);
		}
	}

	/** Loads the plugin's own packages itself (child first), everything else from the parent. */
	private static class PluginClassLoader extends ClassLoader {
		private final String prefix;

		PluginClassLoader(ClassLoader parent, String prefix) {
			super(parent);
			this.prefix = prefix;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith(prefix)) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						if (in == null) {
							throw new ClassNotFoundException(name);
						}
						byte[] bytes = in.readAllBytes();
						c = defineClass(name, bytes, 0, bytes.length);
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				if (resolve) {
					resolveClass(c);
				}
				return c;
			}
		}
	}

	/** Runs one console line; false once the server has stopped. Errors are printed and the console goes on. */
	public boolean handle(String line) {
		line = line.replace("\r", "");
		String[] w = line.strip().split(" +");
		if (!running || w[0].isEmpty() || w[0].startsWith("#")) {
			return running;
		}
		try {
			StandInPlayer player = (StandInPlayer) server.getPlayerExact(w[0]);
			switch (w[0]) {
				case "stop":
					stop();
					return false;
				case "join":
					server.join(w[1], w.length > 2 && w[2].equalsIgnoreCase("op"));
					break;
				case "tick":
					// Ticks run only when a console line asks for them, not twenty times a second
					// on their own as on a real server.
					int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
					for (int i = 0; i < n; i++) {
						server.tick();
					}
					break;
				case "block":
					World world = w.length > 4 ? server.getWorld(w[4]) : server.getWorlds().get(0);
					print("Block " + world.getName() + " " + w[1] + " " + w[2] + " " + w[3] + ": "
							+ world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).getType());
					break;
				case "eco":
					StandInEconomy economy = (StandInEconomy) server.getServicesManager().load(Economy.class);
					java.util.UUID id = server.getOfflinePlayer(w[1]).getUniqueId();
					if (w.length > 2) {
						economy.setBalance(id, Double.parseDouble(w[2]));
					}
					print("Balance of " + w[1] + ": " + economy.getBalance(id));
					break;
				default:
					if (player != null && w.length > 1) {
						playerLine(player, line.stripLeading().substring(w[0].length() + 1).stripLeading());
					} else if (w.length > 1 && (w[1].startsWith("/") || ACTIONS.contains(w[1])) && server.getPluginCommand(w[0]) == null) {
						print(w[0] + " is not online");
					} else {
						server.dispatchCommand(server.getConsoleSender(), line.strip());
					}
			}
		} catch (Throwable t) {
			printError("Error in console line '" + line.strip() + "'", t);
		}
		return running;
	}

	private void playerLine(StandInPlayer p, String rest) {
		String[] a = rest.strip().split(" +");
		switch (a[0]) {
			case "tab":
				String command = rest.substring(3).stripLeading();
				print("Tab: " + String.join(", ", server.tabComplete(p, command)));
				break;
			case "chat":
				server.chat(p, rest.strip().substring(4).strip());
				break;
			case "hold":
				p.getInventory().setHeldItemSlot(Integer.parseInt(a[1]));
				break;
			case "place":
				place(p, p.getWorld().getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
				break;
			case "break":
				breakBlock(p, p.getWorld().getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
				break;
			case "use":
				if (a.length == 1) {
					ItemStack held = p.getInventory().getItemInMainHand();
					call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held.getType().isAir() ? null : held, null, BlockFace.SELF));
					break;
				}
				use(p, p.getWorld().getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
						a.length > 4 ? BlockFace.valueOf(a[4].toUpperCase()) : BlockFace.UP);
				break;
			case "useentity":
				useEntity(p, new Location(p.getWorld(), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
				break;
			case "click":
				click(p, Integer.parseInt(a[1]), a.length < 3 ? ClickType.LEFT : a[2].equals("right") ? ClickType.RIGHT : ClickType.SHIFT_LEFT);
				break;
			case "inv":
				printView(p);
				break;
			case "items":
				print(p.getName() + "'s inventory");
				printSlots(p.getInventory());
				ItemStack cursor = p.getOpenInventory().getCursor();
				if (cursor != null) {
					print("cursor: " + describe(cursor));
				}
				break;
			case "rename":
				ItemStack named = p.getInventory().getItemInMainHand();
				ItemMeta meta = named.getItemMeta();
				// Unlike an anvil, this charges no experience levels and fires no
				// PrepareAnvilEvent or InventoryClickEvent; the held item's display name is set
				// directly.
				meta.setDisplayName(rest.strip().substring(6).strip());
				named.setItemMeta(meta);
				p.getInventory().setItemInMainHand(named);
				break;
			case "sneak":
				PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(p, !p.isSneaking());
				call(event);
				if (!event.isCancelled()) {
					p.setSneaking(event.isSneaking());
				}
				break;
			default:
				if (a[0].startsWith("/")) {
					server.dispatchCommand(p, rest.strip().substring(1));
				} else {
					print("Unknown player action: " + a[0]);
				}
		}
	}

	private void call(Event event) {
		server.getPluginManager().callEvent(event);
	}

	/** Places the held item as a block (facing the player); a cancelled BlockPlaceEvent reverts it, else one item is used. */
	private void place(StandInPlayer p, Block block) {
		ItemStack held = p.getInventory().getItemInMainHand();
		if (held == null || held.getType().isAir() || !held.getType().isBlock()) {
			print(p.getName() + " holds no block to place");
			return;
		}
		BlockState replaced = block.getState();
		BlockData data = server.createBlockData(held.getType());
		if (data instanceof Directional d && d.getFaces().contains(p.getFacing().getOppositeFace())) {
			d.setFacing(p.getFacing().getOppositeFace());
		}
		if (data instanceof Waterlogged w && replaced.getType() == Material.WATER) {
			w.setWaterlogged(true);
		}
		block.setBlockData(data);
		// canBuild is always passed as true, whereas a real server works it out itself (spawn
		// protection, for example), so here only a listener can deny the placement.
		BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), held, p, true, EquipmentSlot.HAND);
		call(event);
		if (event.isCancelled() || !event.canBuild()) {
			replaced.update(true);
			return;
		}
		ItemStack now = p.getInventory().getItemInMainHand();
		if (p.getGameMode() != GameMode.CREATIVE && now != null && !now.getType().isAir()) {
			now = now.clone();
			now.setAmount(now.getAmount() - 1);
			p.getInventory().setItemInMainHand(now.getAmount() > 0 ? now : null);
		}
	}

	/** Breaks the block (BlockBreakEvent); unless cancelled it turns to air and drops its items and contents. */
	private void breakBlock(StandInPlayer p, Block block) {
		if (block.getType().isAir()) {
			print("There is no block to break at " + block.getX() + " " + block.getY() + " " + block.getZ());
			return;
		}
		BlockBreakEvent event = new BlockBreakEvent(block, p);
		call(event);
		if (event.isCancelled()) {
			return;
		}
		List<ItemStack> drops = new ArrayList<>();
		// Experience the event would drop is never spawned here, unlike a real server when, say,
		// an ore is broken.
		if (event.isDropItems() && p.getGameMode() != GameMode.CREATIVE) {
			drops.addAll(block.getDrops(p.getInventory().getItemInMainHand()));
		}
		if (block.getState() instanceof Container container) {
			for (ItemStack item : container.getInventory().getContents()) {
				if (item != null && !item.getType().isAir()) {
					drops.add(item.clone());
				}
			}
		}
		block.setType(Material.AIR);
		for (ItemStack drop : drops) {
			block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), drop);
		}
	}

	/** Right-clicks the block (PlayerInteractEvent); unless denied, a container's inventory opens. */
	private void use(StandInPlayer p, Block block, BlockFace face) {
		ItemStack held = p.getInventory().getItemInMainHand();
		Vector at = new Vector(0.5 + face.getModX() * 0.5, 0.5 + face.getModY() * 0.5, 0.5 + face.getModZ() * 0.5);
		PlayerInteractEvent event = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held == null || held.getType().isAir() ? null : held,
				block, face, EquipmentSlot.HAND, at);
		call(event);
		// A sneaking player holding an item still opens the container here, whereas in vanilla the
		// held item is used instead.
		if (event.useInteractedBlock() != Event.Result.DENY && block.getState() instanceof Container container) {
			p.openInventory(container.getInventory());
		}
	}

	/** Right-clicks the entity nearest the point, within a block of it (PlayerInteractAtEntityEvent at that point on it). */
	private void useEntity(StandInPlayer p, Location at) {
		Entity nearest = null;
		for (Entity entity : at.getWorld().getNearbyEntities(at, 1, 1, 1)) {
			if (!(entity instanceof Player) && (nearest == null || entity.getLocation().distanceSquared(at) < nearest.getLocation().distanceSquared(at))) {
				nearest = entity;
			}
		}
		if (nearest == null) {
			print("There is no entity at " + at.getX() + " " + at.getY() + " " + at.getZ());
			return;
		}
		call(new PlayerInteractAtEntityEvent(p, nearest, at.toVector().subtract(nearest.getLocation().toVector())));
	}

	/** Clicks a raw slot of the open view (InventoryClickEvent); unless cancelled, the vanilla move is done. */
	private void click(StandInPlayer p, int raw, ClickType click) {
		InventoryView view = p.getOpenInventory();
		if (raw < 0 || raw >= view.countSlots()) {
			print("No slot " + raw + " in " + ChatColor.stripColor(view.getTitle()) + " (" + view.countSlots() + " slots)");
			return;
		}
		Inventory inv = view.getInventory(raw);
		int slot = view.convertSlot(raw);
		ItemStack item = inv.getItem(slot);
		ItemStack cursor = view.getCursor();
		boolean hasItem = item != null && !item.getType().isAir();
		InventoryAction action = click.isShiftClick() ? (hasItem ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING)
				: cursor == null ? (!hasItem ? InventoryAction.NOTHING : click.isRightClick() ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL)
				: !hasItem || item.isSimilar(cursor) ? (click.isRightClick() ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL)
				: InventoryAction.SWAP_WITH_CURSOR;
		InventoryType.SlotType type = inv == view.getTopInventory() ? (inv instanceof FurnaceInventory && slot == 2 ? InventoryType.SlotType.RESULT
				: InventoryType.SlotType.CONTAINER) : slot < 9 ? InventoryType.SlotType.QUICKBAR : slot >= 36 ? InventoryType.SlotType.ARMOR
				: InventoryType.SlotType.CONTAINER;
		InventoryClickEvent event = new InventoryClickEvent(view, type, raw, click, action);
		call(event);
		if (event.isCancelled() || p.getOpenInventory() != view) {
			return;
		}
		item = inv.getItem(slot);
		hasItem = item != null && !item.getType().isAir();
		cursor = view.getCursor();
		if (click.isShiftClick()) {
			Inventory other = inv == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
			if (hasItem && other.getType() != InventoryType.CRAFTING) {
				Collection<ItemStack> left = other.addItem(item.clone()).values();
				inv.setItem(slot, left.isEmpty() ? null : left.iterator().next());
			}
		} else if (cursor == null) {
			if (hasItem) {
				int take = click.isRightClick() ? (item.getAmount() + 1) / 2 : item.getAmount();
				ItemStack taken = item.clone();
				taken.setAmount(take);
				ItemStack rest = item.clone();
				rest.setAmount(item.getAmount() - take);
				inv.setItem(slot, rest.getAmount() > 0 ? rest : null);
				view.setCursor(taken);
			}
		} else if (!hasItem || item.isSimilar(cursor)) {
			int have = hasItem ? item.getAmount() : 0;
			int move = Math.min(click.isRightClick() ? 1 : cursor.getAmount(), cursor.getType().getMaxStackSize() - have);
			if (move > 0) {
				ItemStack placed = cursor.clone();
				placed.setAmount(have + move);
				inv.setItem(slot, placed);
				ItemStack rest = cursor.clone();
				rest.setAmount(cursor.getAmount() - move);
				view.setCursor(rest.getAmount() > 0 ? rest : null);
			}
		} else {
			inv.setItem(slot, cursor);
			view.setCursor(item.clone());
		}
	}

	/** Prints the open view: its title, a merchant's trades, then each filled slot of the top inventory. */
	private void printView(StandInPlayer p) {
		InventoryView view = p.getOpenInventory();
		print(ChatColor.stripColor(view.getTitle()));
		if (p.getOpenMerchant() != null) {
			int i = 0;
			for (MerchantRecipe recipe : p.getOpenMerchant().getRecipes()) {
				List<String> ingredients = new ArrayList<>();
				recipe.getIngredients().forEach(item -> ingredients.add(describe(item)));
				print("trade " + i++ + ": " + String.join(" + ", ingredients) + " -> " + describe(recipe.getResult())
						+ " (" + recipe.getUses() + "/" + recipe.getMaxUses() + " uses)");
			}
		}
		printSlots(view.getTopInventory());
	}

	private void printSlots(Inventory inv) {
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack item = inv.getItem(i);
			if (item != null && !item.getType().isAir()) {
				print(i + ": " + describe(item));
			}
		}
	}

	/** "amount x name | lore lines", colours stripped; name = display name, else item name, else material. */
	private static String describe(ItemStack item) {
		String name = item.getType().name();
		StringBuilder lore = new StringBuilder();
		if (item.hasItemMeta()) {
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName()) {
				name = meta.getDisplayName();
			} else if (meta.hasItemName()) {
				name = meta.getItemName();
			}
			if (meta.hasLore()) {
				for (String line : meta.getLore()) {
					lore.append(" | ").append(line);
				}
			}
		}
		return ChatColor.stripColor(item.getAmount() + " x " + name + lore);
	}
}
