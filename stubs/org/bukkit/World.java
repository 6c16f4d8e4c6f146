// Stand-in for Bukkit's World: blocks, chunks, entities, time, weather and rules of one world (standin.StandInWorld).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.entity.SpawnCategory;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public interface World extends WorldInfo, Keyed, Metadatable {

	Block getBlockAt(int x, int y, int z);
	Block getBlockAt(Location location);
	Block getHighestBlockAt(Location location);
	int getHighestBlockYAt(Location location);

	Chunk getChunkAt(int x, int z);
	Chunk getChunkAt(Location location);
	boolean isChunkLoaded(int x, int z);
	Map<Plugin, Collection<Chunk>> getPluginChunkTickets();

	long getTime();
	void setTime(long time);
	boolean hasStorm();
	void setStorm(boolean hasStorm);
	<T> boolean setGameRule(GameRule<T> rule, T newValue);
	void setSpawnLimit(SpawnCategory spawnCategory, int limit);
	WorldBorder getWorldBorder();
	Location getSpawnLocation();

	List<Entity> getEntities();
	List<Player> getPlayers();
	<T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);
	Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
	Entity spawnEntity(Location location, EntityType type);
	<T extends Entity> T spawn(Location location, Class<T> clazz);
	<T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
	Item dropItem(Location location, ItemStack item);
	Item dropItemNaturally(Location location, ItemStack item);
	LightningStrike strikeLightning(Location loc);

	/** Sounds and particles are accepted and ignored. */
	default void playSound(Location location, Sound sound, float volume, float pitch) {}
	default void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data, boolean force) {}

	/** The kind of world. */
	enum Environment {
		/**
		 * Only these two exist here; Bukkit's Environment also has THE_END and CUSTOM.
		 */
		NORMAL, NETHER
	}
}
