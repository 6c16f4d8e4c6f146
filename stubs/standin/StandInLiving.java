// Stand-in implementation of Bukkit's LivingEntity: attributes, health and death, potion effects, air, equipment, flags.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityAirChangeEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A living entity; used as it is for villagers. Damage lowers health; at 0 it dies (EntityDeathEvent) and leaves the world. */
public class StandInLiving extends StandInEntity implements LivingEntity {
	private final Map<Attribute, StandInAttributeInstance> attributes = new EnumMap<>(Attribute.class);
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private EntityEquipment equipment;
	private double health;
	private int air = 300, maxAir = 300, noDamageTicks;
	private double lastDamage;
	private Player killer;
	private boolean ai = true, collidable = true, invisible;

	protected StandInLiving(EntityType type, StandInWorld world, Location location, UUID uuid) {
		super(type, world, location, uuid);
		health = getMaxHealth();
	}

	/** The base value of an attribute for this kind. */
	protected double baseValue(Attribute attribute) {
		switch (attribute.name()) {
			// Kinds not listed get 20 here, though vanilla gives iron golems 100 and spiders 16,
			// for example.
			case "GENERIC_MAX_HEALTH": return getType() == EntityType.COW || getType() == EntityType.PIG ? 10
					: getType() == EntityType.SHEEP ? 8 : getType() == EntityType.CHICKEN ? 4 : 20;
			case "GENERIC_ATTACK_DAMAGE": return getType() == EntityType.ZOMBIE || getType() == EntityType.HUSK ? 3 : 2;
			case "GENERIC_MOVEMENT_SPEED": return getType() == EntityType.PLAYER ? 0.1 : 0.25;
			case "GENERIC_SCALE": return 1;
			case "GENERIC_GRAVITY": return 0.08;
			case "GENERIC_FOLLOW_RANGE": return 32;
			default: return 0;
		}
	}

	@Override
	public AttributeInstance getAttribute(Attribute attribute) {
		// Every attribute is created on first request, whereas Bukkit returns null for one the
		// entity's kind lacks.
		return attributes.computeIfAbsent(attribute, a -> new StandInAttributeInstance(a, baseValue(a)));
	}

	@Override
	void tick() {
		super.tick();
		for (PotionEffect effect : new ArrayList<>(effects.values())) {
			if (effect.isInfinite()) {
				continue;
			}
			if (effect.getDuration() <= 1) {
				effects.remove(effect.getType());
			} else {
				effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier(),
						effect.isAmbient(), effect.hasParticles(), effect.hasIcon()));
			}
		}
		if (noDamageTicks > 0) {
			noDamageTicks--;
		}
	}

	/** Vanilla breathing: air drops by one a tick under water and comes back by four a tick out of it. */
	protected void breathe() {
		if (isInWater()) {
			setRemainingAir(air - 1);
		} else if (air < maxAir) {
			setRemainingAir(Math.min(maxAir, air + 4));
		}
	}

	// Health

	@Override
	public void damage(double amount) {
		damage(amount, null);
	}

	@Override
	public void damage(double amount, Entity source) {
		// No EntityDamageEvent is fired, and neither armor nor the no-damage ticks reduce the
		// amount, unlike on the server.
		if (dead || isInvulnerable() || amount <= 0) {
			return;
		}
		if (source instanceof Player p) {
			killer = p;
		}
		lastDamage = amount;
		setHealth(Math.max(0, health - amount));
	}

	/** Sets health (0 to max); 0 kills. */
	@Override
	public void setHealth(double value) {
		if (value < 0 || value > getMaxHealth()) {
			throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + value + ")");
		}
		health = value;
		if (health <= 0 && !dead) {
			die();
		}
	}

	/** Fires EntityDeathEvent and leaves the world. */
	protected void die() {
		// The event carries no drops and 0 experience, whereas the server fills them with the
		// mob's loot and experience.
		getServer().getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>(), 0));
		remove();
	}

	public double getMaxHealth() { return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(); }

	// Potion effects

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		// This always replaces the effect and returns true; the server keeps a stronger existing
		// effect and can return false.
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
	@Override
	public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
	@Override
	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

	// Air

	@Override
	public int getRemainingAir() { return air; }

	/** Fires EntityAirChangeEvent (as Spigot does for every change); a cancelled event keeps the old air. */
	@Override
	public void setRemainingAir(int ticks) {
		EntityAirChangeEvent event = new EntityAirChangeEvent(this, ticks);
		getServer().getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			air = event.getAmount();
		}
	}

	@Override
	public int getMaximumAir() { return maxAir; }

	// Equipment and flags

	@Override
	public EntityEquipment getEquipment() {
		if (equipment == null) {
			equipment = new StandInPlayerInventory(null);
		}
		return equipment;
	}

	public double getEyeHeight() { return getType() == EntityType.PLAYER ? 1.62 : 0.85 * getHeight(); }
	@Override
	public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
	public double getHeight() { return 1.8; }
	@Override
	public boolean isClimbing() { return false; }
	@Override
	public void setAI(boolean ai) { this.ai = ai; }
	public boolean hasAI() { return ai; }

	public void attack(Entity target) {
		if (target instanceof LivingEntity living) {
			living.damage(getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue(), this);
		}
	}

	@Override
	public void setCollidable(boolean collidable) { this.collidable = collidable; }
	@Override
	public void setInvisible(boolean invisible) { this.invisible = invisible; }
}
