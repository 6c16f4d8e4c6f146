// Stand-in implementation of Bukkit's Server: worlds, players, plugin and services managers, scheduler, recipes and commands.
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.Recipe;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The running stand-in server; the console makes one per start. */
public class StandInServer implements Server {
	private final File serverDir;
	private final Logger logger = Console.logger(null);
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
	private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
	private final Set<UUID> ops = new HashSet<>();
	private final Map<UUID, String> knownNames = new HashMap<>();
	private final Map<String, String> permissionDefaults = new HashMap<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final List<Recipe> recipes = new ArrayList<>(VanillaRecipes.create());
	private final StandInPluginManager pluginManager = new StandInPluginManager();
	private final StandInScheduler scheduler = new StandInScheduler();
	private final StandInServices services = new StandInServices();
	private final StandInConsoleSender console = new StandInConsoleSender(this);

	public StandInServer(File serverDir) {
		this.serverDir = serverDir;
	}

	/** One server tick: scheduled tasks, then each world (time, entities, pickups). */
	public void tick() {
		scheduler.tick();
		for (StandInWorld world : new ArrayList<>(worlds.values())) {
			world.tick();
		}
	}

	private File worldFile(String name) {
		return new File(serverDir, "worlds/" + name + ".txt");
	}

	/** Writes every world's changed blocks under worlds/. */
	public void saveWorlds() {
		for (StandInWorld world : worlds.values()) {
			try {
				world.save(worldFile(world.getName()));
			} catch (IOException e) {
				Console.printError("Could not save world " + world.getName(), e);
			}
		}
	}

	/** Records plugin.yml permission defaults ("op", "not op", "true", "false"). */
	void addPermissionDefault(String permission, String def) {
		permissionDefaults.put(permission.toLowerCase(), def == null ? "op" : def.toLowerCase());
	}

	/** The default of a permission nobody set: as plugin.yml declares it, else ops only. */
	boolean permissionDefault(String permission, boolean op) {
		switch (permissionDefaults.getOrDefault(permission.toLowerCase(), "op")) {
			case "true": return true;
			case "false": return false;
			case "not op", "!op", "notop": return !op;
			default: return op;
		}
	}

	void addCommand(PluginCommand command) {
		commands.put(command.getName().toLowerCase(), command);
		for (String alias : command.getAliases()) {
			commands.putIfAbsent(alias.toLowerCase(), command);
		}
	}

	boolean isOp(UUID id) { return ops.contains(id); }

	void setOp(UUID id, boolean value) {
		if (value) {
			ops.add(id);
		} else {
			ops.remove(id);
		}
	}

	// Players

	/** A player joins at the default world's spawn (PlayerJoinEvent); "op" makes them an operator first. */
	public StandInPlayer join(String name, boolean op) {
		StandInPlayer player = online.get(name.toLowerCase());
		if (player != null) {
			Console.print(name + " is already online");
			return player;
		}
		StandInWorld world = (StandInWorld) getWorlds().get(0);
		player = new StandInPlayer(this, world, name);
		if (op) {
			ops.add(player.getUniqueId());
		}
		knownNames.put(player.getUniqueId(), name);
		online.put(name.toLowerCase(), player);
		world.addEntity(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			Console.print(ChatColor.stripColor(event.getJoinMessage()));
		}
		return player;
	}

	/** A chat line: a command when it starts with '/', else AsyncPlayerChatEvent and, unless cancelled, "<name> text". */
	public void chat(StandInPlayer player, String message) {
		if (message.startsWith("/")) {
			dispatchCommand(player, message.substring(1));
			return;
		}
		// The event is built as asynchronous, but its handlers run on the calling thread, whereas
		// a Bukkit server fires chat events from a thread other than the main one.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<>(online.values()));
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			Console.print(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
		}
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }
	/**
	 * Only exact, case-insensitive names match here, while Bukkit's getPlayer(String) also falls
	 * back to an online player whose name starts with the text.
	 */
	@Override
	public Player getPlayer(String name) { return getPlayerExact(name); }
	public Player getPlayerExact(String name) { return online.get(name.toLowerCase()); }

	@Override
	public Player getPlayer(UUID id) {
		for (StandInPlayer p : online.values()) {
			if (p.getUniqueId().equals(id)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player p = getPlayer(id);
		return p != null ? p : new Offline(id, knownNames.get(id));
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayerExact(name);
		// The UUID is always the offline-mode one made from the name, whereas a Bukkit server in
		// online mode looks the name up in its user cache and the account profile service.
		return p != null ? p : new Offline(StandInPlayer.uuidOf(name), name);
	}

	/** A player known by UUID who is not online. */
	private class Offline implements OfflinePlayer {
		private final UUID id;
		private final String name;

		Offline(UUID id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public boolean isOnline() { return StandInServer.this.getPlayer(id) != null; }
		@Override
		public String getName() { return name; }
		@Override
		public UUID getUniqueId() { return id; }
		@Override
		public Player getPlayer() { return StandInServer.this.getPlayer(id); }
		@Override
		public boolean isOp() { return ops.contains(id); }
		@Override
		public void setOp(boolean value) { StandInServer.this.setOp(id, value); }

		@Override
		public boolean equals(Object obj) {
			return obj instanceof OfflinePlayer o && o.getUniqueId().equals(id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}

	// Worlds

	public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
	@Override
	public World getWorld(String name) { return worlds.get(name); }

	/** Makes the world (flat without a generator, empty air with one) and reads its saved blocks; an existing one is returned. */
	@Override
	public World createWorld(WorldCreator creator) {
		StandInWorld world = worlds.get(creator.name());
		if (world == null) {
			world = new StandInWorld(this, creator.name(), creator.environment(), creator.generator());
			worlds.put(creator.name(), world);
			try {
				world.load(worldFile(creator.name()));
			} catch (IOException | RuntimeException e) {
				Console.printError("Could not read the saved blocks of world " + creator.name(), e);
			}
		}
		return world;
	}

	// Managers

	@Override
	public Logger getLogger() { return logger; }
	@Override
	public StandInPluginManager getPluginManager() { return pluginManager; }
	@Override
	public StandInScheduler getScheduler() { return scheduler; }
	@Override
	public StandInServices getServicesManager() { return services; }
	@Override
	public ConsoleCommandSender getConsoleSender() { return console; }
	@Override
	public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

	// Recipes and factories

	@Override
	public Recipe getRecipe(NamespacedKey key) {
		for (Recipe recipe : recipes) {
			if (recipe instanceof Keyed k && k.getKey().equals(key)) {
				return recipe;
			}
		}
		return null;
	}

	/** Adds the recipe; false when one with its key is there already. */
	@Override
	public boolean addRecipe(Recipe recipe) {
		if (recipe instanceof Keyed k && getRecipe(k.getKey()) != null) {
			return false;
		}
		recipes.add(recipe);
		return true;
	}

	@Override
	public Iterator<Recipe> recipeIterator() { return recipes.iterator(); }
	@Override
	public Merchant createMerchant(String title) { return new StandInMerchant(title); }
	@Override
	public PlayerProfile createPlayerProfile(UUID uniqueId, String name) { return new StandInProfile(uniqueId, name); }
	@Override
	public BlockData createBlockData(Material material) { return StandInBlockData.create(material); }

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 slots (" + size + ")");
		}
		return new StandInInventory(owner, size, title, InventoryType.CHEST);
	}

	// Commands

	/** Runs a plugin command, else one of the server's own (give, setblock, tp, op, execute in ... run, summon, time set). */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		return dispatch(sender, commandLine, sender instanceof Entity e ? e.getWorld() : getWorlds().get(0));
	}

	private boolean dispatch(CommandSender sender, String line, World world) {
		String[] parts = line.trim().replaceFirst("^/", "").split(" ");
		String label = parts[0].toLowerCase();
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		PluginCommand command = commands.get(label);
		if (command != null) {
			try {
				command.execute(sender, label, args);
			} catch (Throwable t) {
				Console.printError("Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName(), t);
				sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			}
			return true;
		}
		// Only these seven labels are built in, so any other vanilla command, help included, gets
		// the unknown-command reply, whereas a Bukkit server runs the full vanilla command set.
		if (!Set.of("give", "setblock", "tp", "op", "execute", "summon", "time").contains(label)) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		// Only operator status is checked, not the per-command permission nodes a Bukkit server
		// tests for vanilla commands.
		if (!sender.isOp()) {
			sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
			return true;
		}
		try {
			return runServerCommand(sender, label, args, world);
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "Bad command: " + line + " (" + e.getMessage() + ")");
			return false;
		}
	}

	private boolean runServerCommand(CommandSender sender, String label, String[] args, World world) {
		Location base = sender instanceof Entity e ? e.getLocation() : world.getSpawnLocation();
		switch (label) {
			case "give": {
				// Takes an exact player name only, while vanilla give also accepts target
				// selectors such as @p.
				Player p = getPlayerExact(args[0]);
				Material m = Material.matchMaterial(args[1]);
				if (p == null || m == null) {
					sender.sendMessage(ChatColor.RED + (p == null ? "No player " + args[0] : "Unknown item " + args[1]));
					return false;
				}
				int amount = args.length > 2 ? Integer.parseInt(args[2]) : 1;
				for (ItemStack left : p.getInventory().addItem(new ItemStack(m, amount)).values()) {
					p.getWorld().dropItem(p.getLocation(), left);
				}
				sender.sendMessage("Gave " + amount + " [" + m.name() + "] to " + p.getName());
				return true;
			}
			case "setblock": {
				World in = args.length > 4 ? getWorld(args[4]) : world;
				Location at = coords(base, args, 0);
				in.getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ()).setType(Material.matchMaterial(args[3]));
				sender.sendMessage("Changed the block at " + at.getBlockX() + ", " + at.getBlockY() + ", " + at.getBlockZ());
				return true;
			}
			case "tp": {
				Player p = getPlayerExact(args[0]);
				Location to = coords(p.getLocation(), args, 1);
				to.setWorld(args.length > 4 ? getWorld(args[4]) : p.getWorld());
				p.teleport(to);
				sender.sendMessage("Teleported " + p.getName() + " to " + to.getX() + ", " + to.getY() + ", " + to.getZ());
				return true;
			}
			case "op": {
				getOfflinePlayer(args[0]).setOp(true);
				sender.sendMessage("Made " + args[0] + " a server operator");
				return true;
			}
			case "time": {
				// Vanilla time also has add and query and accepts day, night, noon and midnight,
				// but this stub takes only set with a number of ticks.
				if (args.length != 2 || !args[0].equals("set")) {
					throw new IllegalArgumentException("only 'time set <ticks>' is known");
				}
				world.setTime(Long.parseLong(args[1]));
				sender.sendMessage("Set the time of " + world.getName() + " to " + args[1]);
				return true;
			}
			case "execute": {
				if (args.length < 4 || !args[0].equals("in") || !args[2].equals("run")) {
					throw new IllegalArgumentException("only 'execute in <world> run <command>' is known");
				}
				World in = null;
				for (World w : getWorlds()) {
					if (w.getKey().toString().equals(args[1]) || w.getName().equals(args[1])) {
						in = w;
					}
				}
				if (in == null) {
					throw new IllegalArgumentException("unknown world " + args[1]);
				}
				return dispatch(sender, String.join(" ", Arrays.copyOfRange(args, 3, args.length)), in);
			}
			default: {
				Location at = coords(base, args, 1);
				at.setWorld(world);
				String nbt = args.length > 4 ? String.join(" ", Arrays.copyOfRange(args, 4, args.length)) : "{}";
				@SuppressWarnings("unchecked")
				Map<String, Object> tag = (Map<String, Object>) snbt(nbt, new int[1]);
				Entity entity = summon(args[0], at, tag);
				sender.sendMessage("Summoned new " + entity.getName());
				return true;
			}
		}
	}

	/** x y z from args[from..], each absolute or "~" relative to the base. */
	private static Location coords(Location base, String[] args, int from) {
		double[] v = { base.getX(), base.getY(), base.getZ() };
		for (int i = 0; i < 3; i++) {
			String a = args[from + i];
			// Only absolute and ~ relative values are read: a vanilla ^ local coordinate such as
			// ^1 makes Double.parseDouble throw, and dispatch reports it as a bad command.
			v[i] = a.startsWith("~") ? v[i] + (a.length() > 1 ? Double.parseDouble(a.substring(1)) : 0) : Double.parseDouble(a);
		}
		return new Location(base.getWorld(), v[0], v[1], v[2]);
	}

	/** Spawns the entity an NBT-like compound describes: its Tags, block_state, transformation and Passengers. */
	@SuppressWarnings("unchecked")
	private Entity summon(String id, Location at, Map<String, Object> tag) {
		// Keys other than those handled below, such as CustomName or NoGravity, are silently
		// dropped, while vanilla summon applies them.
		Entity entity = at.getWorld().spawnEntity(at, EntityType.valueOf(id.replace("minecraft:", "").toUpperCase()));
		if (tag.get("Tags") instanceof List<?> tags) {
			tags.forEach(t -> entity.addScoreboardTag(String.valueOf(t)));
		}
		if (entity instanceof BlockDisplay display) {
			if (tag.get("block_state") instanceof Map<?, ?> state) {
				Material m = Material.matchMaterial(String.valueOf(state.get("Name")));
				display.setBlock(createBlockData(m == null ? Material.AIR : m));
			}
			Object t = tag.get("transformation");
			if (t instanceof List<?> list && list.size() == 16) {
				float[] m = new float[16];
				for (int i = 0; i < 16; i++) {
					m[i] = number(list.get(i));
				}
				// Scale is the length of each of the first three columns and translation is the
				// fourth column, so any rotation in the matrix is dropped, whereas vanilla
				// decomposes it into left and right rotations as well.
				Vector3f scale = new Vector3f(new Vector3f(m[0], m[4], m[8]).length(), new Vector3f(m[1], m[5], m[9]).length(),
						new Vector3f(m[2], m[6], m[10]).length());
				display.setTransformation(new Transformation(new Vector3f(m[3], m[7], m[11]), new Quaternionf(), scale, new Quaternionf()));
			} else if (t instanceof Map<?, ?> map) {
				// Only translation and scale are read here, and left_rotation and right_rotation
				// stay identity, unlike vanilla.
				display.setTransformation(new Transformation(vector(map.get("translation"), 0), new Quaternionf(), vector(map.get("scale"), 1),
						new Quaternionf()));
			}
		}
		if (tag.get("Passengers") instanceof List<?> passengers) {
			for (Object p : passengers) {
				Map<String, Object> child = (Map<String, Object>) p;
				entity.addPassenger(summon(String.valueOf(child.get("id")), at, child));
			}
		}
		return entity;
	}

	private static Vector3f vector(Object list, float fallback) {
		if (list instanceof List<?> l && l.size() == 3) {
			return new Vector3f(number(l.get(0)), number(l.get(1)), number(l.get(2)));
		}
		return new Vector3f(fallback);
	}

	private static float number(Object value) {
		return Float.parseFloat(String.valueOf(value).replaceAll("[fFdDbBsSlL]$", ""));
	}

	/** Reads NBT-like text: compounds as maps, lists as lists, everything else as its text. */
	private static Object snbt(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{' || c == '[') {
			boolean compound = c == '{';
			char end = compound ? '}' : ']';
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			p[0]++;
			skip(s, p);
			while (s.charAt(p[0]) != end) {
				if (compound) {
					String key = String.valueOf(token(s, p, true));
					skip(s, p);
					p[0]++;
					map.put(key, snbt(s, p));
				} else {
					list.add(snbt(s, p));
				}
				skip(s, p);
				if (s.charAt(p[0]) == ',') {
					p[0]++;
					skip(s, p);
				}
			}
			p[0]++;
			return compound ? map : list;
		}
		return token(s, p, false);
	}

	private static String token(String s, int[] p, boolean key) {
		char c = s.charAt(p[0]);
		StringBuilder sb = new StringBuilder();
		if (c == '"' || c == '\'') {
			for (p[0]++; s.charAt(p[0]) != c; p[0]++) {
				if (s.charAt(p[0]) == '\\') {
					p[0]++;
				}
				sb.append(s.charAt(p[0]));
			}
			p[0]++;
			return sb.toString();
		}
		while (p[0] < s.length() && ",}]".indexOf(s.charAt(p[0])) < 0 && !(key && s.charAt(p[0]) == ':')) {
			sb.append(s.charAt(p[0]++));
		}
		return sb.toString().trim();
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
	}

	/** The completions a command offers for the line's arguments (the last one may be empty). */
	public List<String> tabComplete(CommandSender sender, String line) {
		String[] parts = line.replaceFirst("^/", "").split(" ", -1);
		PluginCommand command = commands.get(parts[0].toLowerCase());
		// Only plugin commands complete here, and the built-in commands above offer nothing, where
		// a Bukkit server suggests vanilla arguments.
		if (command == null) {
			return new ArrayList<>();
		}
		return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
	}
}
