// Stand-in implementation of Bukkit's Entity: the base of every stand-in entity, and the factory by EntityType.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Animals;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/** Location, identity, flags, passengers, tags, metadata, persistent data and permissions (what CommandSender asks). */
public class StandInEntity implements Entity {
	protected StandInWorld world;
	private final Location location;
	private final UUID uuid;
	private final EntityType type;
	private Vector velocity = new Vector();
	private final MetaStore meta = new MetaStore();
	private final StandInDataContainer pdc = new StandInDataContainer();
	private final Set<String> tags = new LinkedHashSet<>();
	private final List<Entity> passengers = new ArrayList<>();
	private final List<PermissionAttachment> attachments = new ArrayList<>();
	private StandInEntity vehicle;
	protected boolean dead;
	private boolean op;
	private String customName;
	private boolean customNameVisible, glowing, invulnerable, silent, gravity = true, persistent = true;
	private int fireTicks, freezeTicks, ticksLived;

	protected StandInEntity(EntityType type, StandInWorld world, Location location, UUID uuid) {
		this.type = type;
		this.world = world;
		this.location = location.clone();
		this.location.setWorld(world);
		this.uuid = uuid == null ? UUID.randomUUID() : uuid;
	}

	/** A new entity of the kind (not yet in the world), with the interfaces Bukkit gives it. */
	public static StandInEntity create(EntityType type, StandInWorld world, Location loc) {
		switch (type) {
			case ITEM: return new StandInThings.ItemEntity(world, loc);
			case FIREBALL: return new StandInThings.FireballEntity(world, loc);
			case LLAMA_SPIT: return new StandInThings.SpitEntity(world, loc);
			case LIGHTNING_BOLT: return new StandInThings.LightningEntity(world, loc);
			case CHEST_MINECART: return new StandInThings.MinecartEntity(world, loc);
			case BLOCK_DISPLAY: return new StandInThings.BlockDisplayEntity(world, loc);
			case ITEM_DISPLAY: return new StandInThings.ItemDisplayEntity(world, loc);
			case TEXT_DISPLAY: return new StandInThings.TextDisplayEntity(world, loc);
			case ARMOR_STAND: return new StandInMobs.ArmorStandEntity(world, loc);
			case PHANTOM: return new StandInMobs.PhantomEntity(world, loc);
			case VILLAGER, WANDERING_TRADER: return new StandInLiving(type, world, loc, null);
			case PLAYER, UNKNOWN: throw new IllegalArgumentException("Cannot spawn a " + type);
			default: break;
		}
		Class<?> kind = type.getEntityClass();
		if (kind == Monster.class) {
			return new StandInMobs.MonsterEntity(type, world, loc);
		}
		if (kind == Animals.class) {
			return new StandInMobs.AnimalEntity(type, world, loc);
		}
		return new StandInMobs.CreatureEntity(type, world, loc);
	}

	/** One server tick of this entity. */
	void tick() {
		ticksLived++;
		if (fireTicks > 0) {
			fireTicks--;
		}
	}

	@Override
	public Location getLocation() {
		if (vehicle != null) {
			Location at = vehicle.getLocation();
			at.setYaw(location.getYaw());
			at.setPitch(location.getPitch());
			return at;
		}
		return location.clone();
	}

	/** Moves the entity (into another world too); like Spigot, an entity carrying passengers does not move, a passenger gets off. */
	@Override
	public boolean teleport(Location to) {
		if (!passengers.isEmpty() || dead) {
			return false;
		}
		leaveVehicle();
		StandInWorld target = to.getWorld() == null ? world : (StandInWorld) to.getWorld();
		if (target != world) {
			world.removeEntity(this);
			world = target;
			target.addEntity(this);
		}
		location.setWorld(target);
		location.setX(to.getX());
		location.setY(to.getY());
		location.setZ(to.getZ());
		location.setYaw(to.getYaw());
		location.setPitch(to.getPitch());
		return true;
	}

	/** Moves the entity within its world, passengers and all (for entities that fly). */
	void moveTo(Location to) {
		location.setX(to.getX());
		location.setY(to.getY());
		location.setZ(to.getZ());
	}

	public BlockFace getFacing() {
		float yaw = ((location.getYaw() % 360) + 360) % 360;
		return yaw >= 315 || yaw < 45 ? BlockFace.SOUTH : yaw < 135 ? BlockFace.WEST : yaw < 225 ? BlockFace.NORTH : BlockFace.EAST;
	}

	@Override
	public World getWorld() { return world; }
	/**
	 * The vector is stored without any check, whereas Bukkit rejects a velocity with non-finite
	 * components.
	 */
	@Override
	public void setVelocity(Vector v) { velocity = v.clone(); }
	@Override
	public Vector getVelocity() { return velocity.clone(); }
	/**
	 * Only a WATER block at the entity's own location counts here; the server also counts
	 * waterlogged blocks and water touching any part of the hitbox.
	 */
	@Override
	public boolean isInWater() { return getLocation().getBlock().getType().name().equals("WATER"); }

	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<>(world.getNearbyEntities(getLocation(), x, y, z));
		list.remove(this);
		return list;
	}

	@Override
	public void setFireTicks(int ticks) { fireTicks = ticks; }
	@Override
	public int getFreezeTicks() { return freezeTicks; }
	/**
	 * A negative value is clamped to 0 here, whereas Bukkit throws IllegalArgumentException.
	 */
	@Override
	public void setFreezeTicks(int ticks) { freezeTicks = Math.max(0, ticks); }

	/** Takes the entity out of its world at once. */
	@Override
	public void remove() {
		dead = true;
		eject();
		leaveVehicle();
		world.removeEntity(this);
	}

	@Override
	public boolean isDead() { return dead; }
	/**
	 * Only the dead flag is checked here; Bukkit also requires the entity to be in its world and
	 * in a loaded chunk.
	 */
	@Override
	public boolean isValid() { return !dead; }
	@Override
	public void setPersistent(boolean persistent) { this.persistent = persistent; }
	@Override
	public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

	@Override
	public boolean addPassenger(Entity passenger) {
		StandInEntity p = (StandInEntity) passenger;
		// Riding itself gives false here, where Bukkit throws IllegalArgumentException, and no
		// mount event is fired, so no listener can cancel the ride.
		if (p == this || passengers.contains(p)) {
			return false;
		}
		p.leaveVehicle();
		p.vehicle = this;
		passengers.add(p);
		return true;
	}

	public boolean removePassenger(Entity passenger) {
		StandInEntity p = (StandInEntity) passenger;
		if (passengers.remove(p)) {
			p.location.setX(location.getX());
			p.location.setY(location.getY());
			p.location.setZ(location.getZ());
			p.vehicle = null;
			return true;
		}
		return false;
	}

	@Override
	public boolean eject() {
		boolean had = !passengers.isEmpty();
		for (Entity p : getPassengers()) {
			removePassenger(p);
		}
		return had;
	}

	public boolean leaveVehicle() { return vehicle != null && vehicle.removePassenger(this); }
	@Override
	public UUID getUniqueId() { return uuid; }
	public int getTicksLived() { return ticksLived; }
	@Override
	public EntityType getType() { return type; }
	@Override
	public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }
	@Override
	public void setCustomName(String name) { customName = name; }
	@Override
	public void setGlowing(boolean flag) { glowing = flag; }
	@Override
	public void setInvulnerable(boolean flag) { invulnerable = flag; }
	@Override
	public boolean isInvulnerable() { return invulnerable; }
	@Override
	public void setSilent(boolean flag) { silent = flag; }
	@Override
	public void setGravity(boolean gravity) { this.gravity = gravity; }
	@Override
	public boolean addScoreboardTag(String tag) { return tags.add(tag); }
	@Override
	public PersistentDataContainer getPersistentDataContainer() { return pdc; }

	// Metadata

	@Override
	public void setMetadata(String key, MetadataValue value) { meta.setMetadata(key, value); }
	@Override
	public List<MetadataValue> getMetadata(String key) { return meta.getMetadata(key); }
	@Override
	public boolean hasMetadata(String key) { return meta.hasMetadata(key); }
	@Override
	public void removeMetadata(String key, Plugin plugin) { meta.removeMetadata(key, plugin); }

	// CommandSender and permissions

	/** Other entities ignore messages; players print them. */
	@Override
	public void sendMessage(String message) {}

	public Server getServer() { return world.server(); }

	/** The custom name, else the kind's name as the game shows it (e.g. "Zombie"). */
	@Override
	public String getName() {
		if (customName != null) {
			return customName;
		}
		// Only the first letter is capitalised, so IRON_GOLEM gives "Iron golem" where the game
		// shows "Iron Golem".
		String n = type.name().toLowerCase().replace('_', ' ');
		return Character.toUpperCase(n.charAt(0)) + n.substring(1);
	}

	@Override
	public boolean isOp() { return op; }

	/** Attachments first (the last one set wins), then plugin.yml's default for the permission (undeclared: ops only). */
	@Override
	public boolean hasPermission(String name) {
		Boolean value = null;
		// Attachments are matched on the exact name only; child permissions declared in plugin.yml
		// are not expanded as Bukkit's PermissibleBase does.
		for (PermissionAttachment attachment : attachments) {
			Map<String, Boolean> perms = attachment.getPermissions();
			if (perms.containsKey(name.toLowerCase())) {
				value = perms.get(name.toLowerCase());
			}
		}
		if (value != null) {
			return value;
		}
		return world.server().permissionDefault(name, isOp());
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
		PermissionAttachment attachment = addAttachment(plugin);
		attachment.setPermission(name, value);
		return attachment;
	}

	public PermissionAttachment addAttachment(Plugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment(plugin, this);
		attachments.add(attachment);
		return attachment;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StandInEntity e && e.uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}

	@Override
	public String toString() {
		return "Craft" + getClass().getSimpleName().replace("Entity", "") + "{" + getName() + "}";
	}
}
