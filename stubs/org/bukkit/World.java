// Stand-in for Bukkit's World: blocks, chunks, entities, time, weather and rules of one world (standin.StandInWorld).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpawnCategory;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public interface World extends WorldInfo, Keyed, Metadatable {

	Block getBlockAt(int x, int y, int z);
	Block getBlockAt(Location location);
	Block getHighestBlockAt(int x, int z);
	Block getHighestBlockAt(Location location);
	int getHighestBlockYAt(int x, int z);
	int getHighestBlockYAt(Location location);
	Biome getBiome(int x, int y, int z);
	void setBiome(int x, int y, int z, Biome biome);

	Chunk getChunkAt(int x, int z);
	Chunk getChunkAt(Location location);
	Chunk getChunkAt(Block block);
	boolean isChunkLoaded(int x, int z);
	boolean isChunkLoaded(Chunk chunk);
	Chunk[] getLoadedChunks();
	void loadChunk(int x, int z);
	boolean addPluginChunkTicket(int x, int z, Plugin plugin);
	boolean removePluginChunkTicket(int x, int z, Plugin plugin);
	void removePluginChunkTickets(Plugin plugin);
	Collection<Plugin> getPluginChunkTickets(int x, int z);
	Map<Plugin, Collection<Chunk>> getPluginChunkTickets();
	Collection<Chunk> getForceLoadedChunks();

	long getTime();
	void setTime(long time);
	long getFullTime();
	void setFullTime(long time);
	boolean hasStorm();
	void setStorm(boolean hasStorm);
	boolean isThundering();
	void setThundering(boolean thundering);
	boolean isClearWeather();
	void setClearWeatherDuration(int duration);
	<T> T getGameRuleValue(GameRule<T> rule);
	<T> boolean setGameRule(GameRule<T> rule, T newValue);
	int getSpawnLimit(SpawnCategory spawnCategory);
	void setSpawnLimit(SpawnCategory spawnCategory, int limit);
	WorldBorder getWorldBorder();
	Location getSpawnLocation();
	boolean setSpawnLocation(Location location);
	boolean setSpawnLocation(int x, int y, int z);
	ChunkGenerator getGenerator();

	List<Entity> getEntities();
	List<LivingEntity> getLivingEntities();
	List<Player> getPlayers();
	<T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);
	Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
	Entity spawnEntity(Location location, EntityType type);
	<T extends Entity> T spawn(Location location, Class<T> clazz);
	<T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
	Item dropItem(Location location, ItemStack item);
	Item dropItemNaturally(Location location, ItemStack item);
	LightningStrike strikeLightning(Location loc);
	LightningStrike strikeLightningEffect(Location loc);
	boolean createExplosion(Location loc, float power);
	boolean createExplosion(Location loc, float power, boolean setFire);
	boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks);

	/** Sounds and particles are accepted and ignored. */
	default void playSound(Location location, Sound sound, float volume, float pitch) {}
	default void playSound(Entity entity, Sound sound, float volume, float pitch) {}
	default void spawnParticle(Particle particle, Location location, int count) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, T data) {}
	default void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {}
	default void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data, boolean force) {}
	default void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra) {}

	/** The kind of world. */
	enum Environment {
		NORMAL, NETHER, THE_END, CUSTOM
	}
}
