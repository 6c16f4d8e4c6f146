// Stand-in for Bukkit's Player: an online player (messages, sneaking, titles; sounds and particles ignored).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;

public interface Player extends HumanEntity, OfflinePlayer {
	@Override
	String getName();
	String getDisplayName();
	void setDisplayName(String name);
	String getPlayerListName();
	void setPlayerListName(String name);
	boolean isSneaking();
	void setSneaking(boolean sneak);
	boolean isSprinting();
	void setSprinting(boolean sprinting);
	boolean isFlying();
	void setFlying(boolean value);
	boolean getAllowFlight();
	void setAllowFlight(boolean flight);
	boolean performCommand(String command);
	void chat(String msg);
	void kickPlayer(String message);
	void updateInventory();
	void setCompassTarget(Location loc);
	Location getCompassTarget();
	int getLevel();
	void setLevel(int level);
	float getExp();
	void setExp(float exp);
	void giveExp(int amount);
	String getLocale();
	int getPing();

	/** Titles, sounds, particles and fake block changes are accepted and ignored. */
	default void sendTitle(String title, String subtitle) {}
	default void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {}
	default void resetTitle() {}
	default void playSound(Location location, Sound sound, float volume, float pitch) {}
	default void playSound(Entity entity, Sound sound, float volume, float pitch) {}
	default void stopAllSounds() {}
	default void sendBlockChange(Location loc, BlockData block) {}
	default void spawnParticle(Particle particle, Location location, int count) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, T data) {}
	default void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {}
	default void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {}
}
