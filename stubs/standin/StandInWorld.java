// Stand-in implementation of Bukkit's World: blocks (flat or empty), chunks and tickets, entities, time, weather, rules.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpawnCategory;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * A world without a generator is flat: BEDROCK at y 0 and below, STONE, DIRT, GRASS_BLOCK at 63, air from 64.
 * A world with a generator starts as air everywhere. Blocks that differ are kept as cells; changed ones are saved.
 */
public class StandInWorld implements World {
	private static final int MIN_Y = -64, MAX_Y = 320;

	/** What one block position holds beyond its generated type. */
	public static class Cell {
		Material type;
		BlockData data;
		final MetaStore meta = new MetaStore();
		Inventory inventory;
		StandInDataContainer pdc;
		String customName;
		boolean changed;

		Cell(Material type, BlockData data) {
			this.type = type;
			this.data = data;
		}
	}

	private record Pos(int x, int y, int z) {
	}

	private final StandInServer server;
	private final String name;
	private final UUID uid;
	private final Environment environment;
	private final ChunkGenerator generator;
	private final Map<Pos, Cell> cells = new HashMap<>();
	private final Map<Long, Biome> biomes = new HashMap<>();
	private final Map<Long, Set<Plugin>> tickets = new HashMap<>();
	private final Map<UUID, StandInEntity> entities = new LinkedHashMap<>();
	private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
	private final Map<SpawnCategory, Integer> spawnLimits = new HashMap<>();
	private final List<Location> lightningStrikes = new ArrayList<>();
	private final MetaStore meta = new MetaStore();
	private final Border border = new Border();
	private final Random random = new Random();
	private int topY = 63;
	private long fullTime;
	private boolean storm;
	private Location spawn;

	public StandInWorld(StandInServer server, String name, Environment environment, ChunkGenerator generator) {
		this.server = server;
		this.name = name;
		this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
		this.environment = environment;
		this.generator = generator;
		this.spawn = new Location(this, 0.5, generator == null ? 64 : 64, 0.5);
	}

	StandInServer server() {
		return server;
	}

	private static long columnKey(int x, int z) {
		return ((long) x << 32) | (z & 0xffffffffL);
	}

	/** The generated type at a position. */
	private Material baseType(int y) {
		// The generator is never called. A world that has one is simply air, where Bukkit would
		// build its chunks with that generator.
		if (generator != null || y < MIN_Y || y >= MAX_Y) {
			return Material.AIR;
		}
		if (y <= 0) {
			return Material.BEDROCK;
		}
		return y < 60 ? Material.STONE : y < 63 ? Material.DIRT : y == 63 ? Material.GRASS_BLOCK : Material.AIR;
	}

	Cell cell(int x, int y, int z, boolean create) {
		Pos pos = new Pos(x, y, z);
		Cell cell = cells.get(pos);
		if (cell == null && create) {
			Material type = baseType(y);
			cell = new Cell(type, StandInBlockData.create(type));
			cells.put(pos, cell);
		}
		return cell;
	}

	Material typeAt(int x, int y, int z) {
		Cell cell = cells.get(new Pos(x, y, z));
		return cell == null ? baseType(y) : cell.type;
	}

	/** Sets a block's type and data (a new type drops the old block's tile contents). */
	void setBlock(int x, int y, int z, BlockData data) {
		Cell cell = cell(x, y, z, true);
		if (cell.type != data.getMaterial()) {
			cell.inventory = null;
			cell.pdc = null;
			cell.customName = null;
		}
		cell.type = data.getMaterial();
		cell.data = data.clone();
		cell.changed = true;
		if (!cell.type.isAir()) {
			topY = Math.max(topY, y);
		}
	}

	/** The highest y holding a solid block, or below the world when none. */
	int getHighestSolidY(int x, int z) {
		for (int y = Math.min(topY, MAX_Y - 1); y >= MIN_Y; y--) {
			if (typeAt(x, y, z).isSolid()) {
				return y;
			}
		}
		return MIN_Y - 1;
	}

	/** Writes the changed blocks to the file, one line each: x y z TYPE properties. */
	public void save(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		cells.forEach((pos, cell) -> {
			if (cell.changed) {
				lines.add(pos.x + " " + pos.y + " " + pos.z + " " + cell.type.name() + " " + ((StandInBlockData) cell.data).getPropertiesString());
			}
		});
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	/** Reads changed blocks written by save(). */
	public void load(File file) throws IOException {
		if (!file.exists()) {
			return;
		}
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split(" ");
			Material type = parts.length >= 4 ? Material.getMaterial(parts[3]) : null;
			if (type != null) {
				StandInBlockData data = StandInBlockData.create(type);
				if (parts.length > 4) {
					data.applyProperties(parts[4]);
				}
				setBlock(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), data);
			}
		}
	}

	/** Advances time, grows crops (BlockGrowEvent) and ticks the entities (pickups, potion effects, air, love mode). */
	void tick() {
		if (!Boolean.FALSE.equals(gameRules.get(GameRule.DO_DAYLIGHT_CYCLE))) {
			fullTime++;
		}
		growCrops();
		for (StandInEntity entity : new ArrayList<>(entities.values())) {
			if (!entity.isDead()) {
				entity.tick();
			}
		}
		entities.values().removeIf(StandInEntity::isDead);
	}

	/** Each crop below its full age grows a stage with the vanilla random-tick chance (3 in 4096 a tick). */
	private void growCrops() {
		List<Map.Entry<Pos, Cell>> crops = new ArrayList<>();
		for (Map.Entry<Pos, Cell> entry : cells.entrySet()) {
			if (entry.getValue().data instanceof Ageable) {
				crops.add(entry);
			}
		}
		for (Map.Entry<Pos, Cell> entry : crops) {
			if (entry.getValue().data instanceof Ageable crop && crop.getAge() < crop.getMaximumAge() && random.nextInt(4096) < 3) {
				Pos pos = entry.getKey();
				StandInBlock block = new StandInBlock(this, pos.x, pos.y, pos.z);
				Ageable grown = (Ageable) crop.clone();
				grown.setAge(crop.getAge() + 1);
				BlockState state = StandInBlockState.create(block, grown);
				BlockGrowEvent event = new BlockGrowEvent(block, state);
				server.getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					state.update(true);
				}
			}
		}
	}

	void addEntity(StandInEntity entity) {
		entities.put(entity.getUniqueId(), entity);
	}

	void removeEntity(StandInEntity entity) {
		entities.remove(entity.getUniqueId());
	}

	// World info

	@Override
	public String getName() { return name; }
	@Override
	public Environment getEnvironment() { return environment; }
	public int getMinHeight() { return MIN_Y; }

	/** minecraft:overworld for the default world (as on a real server), else minecraft:<name in lower case>. */
	@Override
	public NamespacedKey getKey() {
		return NamespacedKey.minecraft(server.getWorlds().get(0) == this ? "overworld" : name.toLowerCase());
	}

	// Blocks

	@Override
	public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }
	@Override
	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
	public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, getHighestBlockYAt(x, z), z); }
	@Override
	public Block getHighestBlockAt(Location l) { return getHighestBlockAt(l.getBlockX(), l.getBlockZ()); }
	@Override
	public int getHighestBlockYAt(Location l) { return getHighestBlockYAt(l.getBlockX(), l.getBlockZ()); }

	/** The highest block that is solid or liquid (the world's bottom when there is none). */
	public int getHighestBlockYAt(int x, int z) {
		for (int y = Math.min(topY, MAX_Y - 1); y >= MIN_Y; y--) {
			Material type = typeAt(x, y, z);
			if (type.isSolid() || type == Material.WATER || type == Material.LAVA) {
				return y;
			}
		}
		return MIN_Y;
	}

	/**
	 * Ignores y and keeps one biome per column, PLAINS unless one is stored. Real biomes vary with
	 * height and come from generation.
	 */
	public Biome getBiome(int x, int y, int z) { return biomes.getOrDefault(columnKey(x, z), Biome.PLAINS); }

	// Chunks

	@Override
	public Chunk getChunkAt(int x, int z) { return new StandInChunk(this, x, z); }
	@Override
	public Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }
	/**
	 * Always true in this stub. Bukkit reports whether the chunk is actually loaded.
	 */
	@Override
	public boolean isChunkLoaded(int x, int z) { return true; }

	public boolean addPluginChunkTicket(int x, int z, Plugin plugin) {
		return tickets.computeIfAbsent(columnKey(x, z), k -> new LinkedHashSet<>()).add(plugin);
	}

	public boolean removePluginChunkTicket(int x, int z, Plugin plugin) {
		Set<Plugin> set = tickets.get(columnKey(x, z));
		boolean removed = set != null && set.remove(plugin);
		if (set != null && set.isEmpty()) {
			tickets.remove(columnKey(x, z));
		}
		return removed;
	}

	public Collection<Plugin> getPluginChunkTickets(int x, int z) {
		return new ArrayList<>(tickets.getOrDefault(columnKey(x, z), Set.of()));
	}

	@Override
	public Map<Plugin, Collection<Chunk>> getPluginChunkTickets() {
		Map<Plugin, Collection<Chunk>> map = new LinkedHashMap<>();
		tickets.forEach((key, plugins) -> {
			for (Plugin plugin : plugins) {
				map.computeIfAbsent(plugin, p -> new ArrayList<>()).add(getChunkAt((int) (key >> 32), (int) (long) key));
			}
		});
		return map;
	}

	// Time, weather, rules

	@Override
	public long getTime() { return fullTime % 24000; }

	@Override
	public void setTime(long time) {
		// The arithmetic matches Bukkit's, but fullTime is changed directly, without the
		// TimeSkipEvent that Bukkit fires.
		long margin = (time - fullTime) % 24000;
		if (margin < 0) {
			margin += 24000;
		}
		fullTime += margin;
	}

	@Override
	public boolean hasStorm() { return storm; }

	/** Starts or stops a storm, unless a WeatherChangeEvent handler cancels it. */
	@Override
	public void setStorm(boolean hasStorm) {
		if (hasStorm == storm) {
			return;
		}
		WeatherChangeEvent event = new WeatherChangeEvent(this, hasStorm, WeatherChangeEvent.Cause.PLUGIN);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			storm = hasStorm;
		}
	}

	@Override
	public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
		// Every rule and value is stored and true is returned, null included, whereas Bukkit
		// returns false for a null rule or value. Only DO_DAYLIGHT_CYCLE is read back, by tick.
		gameRules.put(rule, newValue);
		return true;
	}

	@Override
	public void setSpawnLimit(SpawnCategory category, int limit) { spawnLimits.put(category, limit); }
	@Override
	public WorldBorder getWorldBorder() { return border; }
	@Override
	public Location getSpawnLocation() { return spawn.clone(); }

	// Entities

	@Override
	public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

	@Override
	public List<Player> getPlayers() {
		return new ArrayList<>(getEntitiesByClass(Player.class));
	}

	@Override
	public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
		List<T> list = new ArrayList<>();
		for (StandInEntity e : entities.values()) {
			if (cls.isInstance(e)) {
				list.add(cls.cast(e));
			}
		}
		return list;
	}

	/** The entities inside the box of half-sizes x, y, z around the location (a List, as the plugin casts it). */
	@Override
	public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
		List<Entity> list = new ArrayList<>();
		for (StandInEntity e : entities.values()) {
			Location at = e.getLocation();
			// Compares entity positions only. Bukkit tests bounding boxes, so an entity whose box
			// overlaps the area while its position lies outside is found by Bukkit but missed
			// here.
			if (Math.abs(at.getX() - l.getX()) <= x && Math.abs(at.getY() - l.getY()) <= y && Math.abs(at.getZ() - l.getZ()) <= z) {
				list.add(e);
			}
		}
		return list;
	}

	@Override
	public Entity spawnEntity(Location location, EntityType type) {
		// Neither this method nor spawn fires an EntitySpawnEvent, which Bukkit calls when a
		// plugin spawns an entity.
		StandInEntity entity = StandInEntity.create(type, this, location);
		addEntity(entity);
		return entity;
	}

	@Override
	public <T extends Entity> T spawn(Location location, Class<T> clazz) {
		return spawn(location, clazz, null);
	}

	/** Spawns the entity kind of the class; the function runs before the entity joins the world. */
	@Override
	public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
		EntityType found = null;
		for (EntityType type : EntityType.values()) {
			if (type.getEntityClass() == clazz) {
				found = type;
				break;
			}
			if (found == null && type.isSpawnable() && clazz.isAssignableFrom(type.getEntityClass())) {
				found = type;
			}
		}
		if (found == null) {
			throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
		}
		T entity = clazz.cast(StandInEntity.create(found, this, location));
		if (function != null) {
			function.accept(entity);
		}
		addEntity((StandInEntity) entity);
		return entity;
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		return spawn(location, Item.class, i -> {
			i.setItemStack(item);
			i.setPickupDelay(10);
		});
	}

	@Override
	public Item dropItemNaturally(Location location, ItemStack item) {
		// Drops the item at the exact location with no random offset or velocity, unlike Bukkit,
		// which scatters it.
		return dropItem(location, item);
	}

	@Override
	public LightningStrike strikeLightning(Location loc) {
		lightningStrikes.add(loc.clone());
		// Unlike Bukkit, the bolt is only logged in lightningStrikes and never added to the world,
		// so getEntities and getNearbyEntities never list it. No LightningStrikeEvent is fired
		// either.
		return (LightningStrike) StandInEntity.create(EntityType.LIGHTNING_BOLT, this, loc);
	}

	/** The blocks within the power's radius (bedrock and liquids spared) turn to air; an exploding entity fires EntityExplodeEvent first. */
	boolean explode(Entity source, Location at, float power, boolean breakBlocks) {
		List<Block> blocks = new ArrayList<>();
		int r = (int) Math.ceil(power);
		for (int dx = -r; breakBlocks && dx <= r; dx++) {
			for (int dy = -r; dy <= r; dy++) {
				for (int dz = -r; dz <= r; dz++) {
					Block b = getBlockAt(at.getBlockX() + dx, at.getBlockY() + dy, at.getBlockZ() + dz);
					Material type = b.getType();
					// Unlike vanilla's ray-cast explosion, every block in the sphere breaks
					// whatever its blast resistance, except air, bedrock and liquids. Nothing
					// drops and no entity is hurt.
					if (dx * dx + dy * dy + dz * dz <= power * power && !type.isAir() && type != Material.BEDROCK && !b.isLiquid()) {
						blocks.add(b);
					}
				}
			}
		}
		if (source != null) {
			EntityExplodeEvent event = new EntityExplodeEvent(source, at, blocks, power <= 0 ? 1 : 1 / power);
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				return false;
			}
			blocks = event.blockList();
		}
		for (Block b : blocks) {
			b.setType(Material.AIR);
		}
		return true;
	}

	// Metadata

	@Override
	public void setMetadata(String key, MetadataValue value) { meta.setMetadata(key, value); }
	@Override
	public List<MetadataValue> getMetadata(String key) { return meta.getMetadata(key); }
	@Override
	public boolean hasMetadata(String key) { return meta.hasMetadata(key); }
	@Override
	public void removeMetadata(String key, Plugin plugin) { meta.removeMetadata(key, plugin); }

	@Override
	public String toString() {
		return "StandInWorld{name=" + name + "}";
	}

	/** The world border: centre 0,0, size 60 million unless set. */
	private class Border implements WorldBorder {
		private double centerX, centerZ;
		private double size = 6.0E7;

		@Override
		public Location getCenter() { return new Location(StandInWorld.this, centerX, 0, centerZ); }
		@Override
		public double getSize() { return size; }
	}
}
