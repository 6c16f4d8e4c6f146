// Stand-in for Bukkit's Entity: position, identity, life, flags, passengers, tags, metadata and persistent data.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Nameable;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender, Nameable, PersistentDataHolder {
	Location getLocation();
	void setVelocity(Vector velocity);
	Vector getVelocity();
	boolean isInWater();
	World getWorld();
	boolean teleport(Location location);
	List<Entity> getNearbyEntities(double x, double y, double z);
	void setFireTicks(int ticks);
	int getFreezeTicks();
	void setFreezeTicks(int ticks);
	void remove();
	boolean isDead();
	boolean isValid();
	void setPersistent(boolean persistent);
	List<Entity> getPassengers();
	boolean addPassenger(Entity passenger);
	boolean eject();
	UUID getUniqueId();
	EntityType getType();
	void setCustomNameVisible(boolean flag);
	void setGlowing(boolean flag);
	void setInvulnerable(boolean flag);
	boolean isInvulnerable();
	void setSilent(boolean flag);
	void setGravity(boolean gravity);
	boolean addScoreboardTag(String tag);
}
