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
	boolean isSneaking();

	/** Sounds, particles and fake block changes are accepted and ignored. */
	default void playSound(Location location, Sound sound, float volume, float pitch) {}
	default void playSound(Entity entity, Sound sound, float volume, float pitch) {}
	default void sendBlockChange(Location loc, BlockData block) {}
	default <T> void spawnParticle(Particle particle, Location location, int count, T data) {}
}
