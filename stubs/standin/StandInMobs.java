// Stand-in implementations of Bukkit's mob kinds: creatures, monsters, animals (age, love mode, breeding food), phantoms, armor stands.
package standin;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Flying;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Phantom;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public final class StandInMobs {

	/** A mob: a living entity with a target. */
	public static class MobEntity extends StandInLiving implements Mob {
		private LivingEntity target;

		private int attackCooldown;

		MobEntity(EntityType type, StandInWorld world, Location loc) {
			super(type, world, loc, null);
		}

		/**
		 * A plain stand-in for vanilla AI: with a target in its world, a mob walks straight toward it at its movement
		 * speed (a one-block step up, falling onto the ground below, stopped by walls; fliers go straight), and a
		 * monster next to a living target hits it once a second.
		 */
		@Override
		void tick() {
			super.tick();
			LivingEntity target = getTarget();
			if (!hasAI() || target == null || target.getWorld() != world) {
				setVelocity(new Vector());
				return;
			}
			Location at = getLocation();
			Location to = target.getLocation();
			boolean flying = this instanceof Flying;
			Vector way = to.toVector().subtract(at.toVector());
			if (!flying) {
				way.setY(0);
			}
			double distance = way.length();
			Location next = at.clone();
			if (distance > 1) {
				next.add(way.normalize().multiply(Math.min(getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(), distance - 1)));
				next.setDirection(way);
				if (!flying) {
					if (next.getBlock().getType().isSolid()) {
						next = next.getBlock().getRelative(0, 1, 0).getType().isSolid() ? at : next.add(0, 1, 0);
					} else if (!next.clone().subtract(0, 1, 0).getBlock().getType().isSolid() && next.getY() > world.getMinHeight()) {
						next.subtract(0, 1, 0);
					}
				}
			}
			setVelocity(next.toVector().subtract(at.toVector()));
			teleport(next);
			if (attackCooldown > 0) {
				attackCooldown--;
			} else if (this instanceof Monster && getLocation().distanceSquared(to) <= 2.25 && !target.isInvulnerable()) {
				attack(target);
				attackCooldown = 20;
			}
		}

		@Override
		public void setTarget(LivingEntity target) { this.target = target; }
		@Override
		public LivingEntity getTarget() { return target == null || target.isDead() ? null : target; }
	}

	/** A creature (iron golems, bats). */
	public static class CreatureEntity extends MobEntity implements Creature {
		CreatureEntity(EntityType type, StandInWorld world, Location loc) {
			super(type, world, loc);
		}
	}

	/** A monster (zombies, spiders, skeletons, creepers...). */
	public static class MonsterEntity extends CreatureEntity implements Monster {
		MonsterEntity(EntityType type, StandInWorld world, Location loc) {
			super(type, world, loc);
		}
	}

	/** A farm animal: adult at age 0 or more; fed its breeding food it enters love mode. */
	public static class AnimalEntity extends CreatureEntity implements Animals {
		private int age, loveModeTicks;
		private boolean ageLock;

		AnimalEntity(EntityType type, StandInWorld world, Location loc) {
			super(type, world, loc);
		}

		@Override
		void tick() {
			super.tick();
			if (loveModeTicks > 0) {
				loveModeTicks--;
			}
			if (!ageLock && age != 0) {
				age += age < 0 ? 1 : -1;
			}
		}

		@Override
		public boolean isAdult() { return age >= 0; }
		@Override
		public boolean isLoveMode() { return loveModeTicks > 0; }
		@Override
		public void setLoveModeTicks(int ticks) { loveModeTicks = Math.max(0, ticks); }
		@Override
		public boolean isBreedItem(ItemStack stack) { return stack != null && isBreedItem(stack.getType()); }

		public boolean isBreedItem(Material material) {
			// Only these five kinds have breeding food here and every other animal gives false,
			// though in the game each breedable animal has its own.
			switch (getType()) {
				case COW, SHEEP: return material == Material.WHEAT;
				case PIG: return Set.of("CARROT", "POTATO", "BEETROOT").contains(material.name());
				case CHICKEN: return material.name().endsWith("_SEEDS") || material.name().equals("PITCHER_POD");
				case RABBIT: return Set.of("CARROT", "GOLDEN_CARROT", "DANDELION").contains(material.name());
				default: return false;
			}
		}
	}

	/** A phantom. */
	public static class PhantomEntity extends MobEntity implements Phantom {
		PhantomEntity(StandInWorld world, Location loc) {
			super(EntityType.PHANTOM, world, loc);
		}
	}

	/** An armor stand. */
	public static class ArmorStandEntity extends StandInLiving implements ArmorStand {
		private boolean visible = true, small;

		ArmorStandEntity(StandInWorld world, Location loc) {
			super(EntityType.ARMOR_STAND, world, loc, null);
		}

		@Override
		public void setVisible(boolean visible) { this.visible = visible; }
		@Override
		public void setSmall(boolean small) { this.small = small; }
	}
}
