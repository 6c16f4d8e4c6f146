// Stand-in implementations of Bukkit's non-living entities: dropped items, llama spit, lightning, chest minecarts, displays.
package standin;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LlamaSpit;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StandInThings {

	/** A dropped item stack; players within 1.5 blocks pick it up once its delay is over. */
	public static class ItemEntity extends StandInEntity implements Item {
		private ItemStack stack = new ItemStack(Material.STONE);
		private int pickupDelay;

		ItemEntity(StandInWorld world, Location loc) {
			super(EntityType.ITEM, world, loc, null);
		}

		@Override
		void tick() {
			super.tick();
			if (pickupDelay > 0) {
				pickupDelay--;
			}
		}

		/**
		 * Returns a copy, whereas Bukkit returns a mirror whose changes reach the item entity.
		 */
		public ItemStack getItemStack() { return stack.clone(); }
		@Override
		public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
		public int getPickupDelay() { return pickupDelay; }
		@Override
		public void setPickupDelay(int delay) { pickupDelay = delay; }
	}

	/** A fireball: moves by its direction each tick and explodes (EntityExplodeEvent) on reaching a solid block. */
	public static class FireballEntity extends StandInEntity implements Fireball {
		private Vector direction = new Vector();
		private float yield = 1;

		FireballEntity(StandInWorld world, Location loc) {
			super(EntityType.FIREBALL, world, loc, null);
		}

		@Override
		void tick() {
			super.tick();
			Location next = getLocation().add(direction);
			// Explodes only on reaching a solid block, dropping below the world or passing 1200
			// ticks of age; hitting an entity does nothing here, whereas a vanilla fireball also
			// explodes on striking one.
			if (next.getBlock().getType().isSolid() || next.getY() < world.getMinHeight() || getTicksLived() > 1200) {
				world.explode(this, getLocation(), yield, true);
				remove();
			} else {
				moveTo(next);
			}
		}

		@Override
		public void setDirection(Vector direction) { this.direction = direction.clone(); }
		@Override
		public void setYield(float yield) { this.yield = yield; }
	}

	/** Llama spit. */
	public static class SpitEntity extends StandInEntity implements LlamaSpit {
		SpitEntity(StandInWorld world, Location loc) {
			super(EntityType.LLAMA_SPIT, world, loc, null);
		}
	}

	/** A lightning strike (recorded by the world, not kept as an entity). */
	public static class LightningEntity extends StandInEntity implements LightningStrike {
		LightningEntity(StandInWorld world, Location loc) {
			super(EntityType.LIGHTNING_BOLT, world, loc, null);
		}
	}

	/** A chest minecart with 27 slots. */
	public static class MinecartEntity extends StandInEntity implements StorageMinecart {
		private final Inventory inventory = new StandInInventory(this, 27, "Minecart with Chest", InventoryType.CHEST);

		MinecartEntity(StandInWorld world, Location loc) {
			super(EntityType.CHEST_MINECART, world, loc, null);
		}

		@Override
		public Inventory getInventory() { return inventory; }
	}

	/** What all displays keep: transformation, looks and timings. */
	public abstract static class DisplayEntity extends StandInEntity implements Display {
		private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
		private int teleportDuration;
		private float viewRange = 1, shadowStrength = 1;
		private Color glow;
		private Brightness brightness;

		DisplayEntity(EntityType type, StandInWorld world, Location loc) {
			super(type, world, loc, null);
		}

		private static Transformation copy(Transformation t) {
			return new Transformation(new Vector3f(t.getTranslation()), new Quaternionf(t.getLeftRotation()), new Vector3f(t.getScale()),
					new Quaternionf(t.getRightRotation()));
		}

		@Override
		public Transformation getTransformation() { return copy(transformation); }
		@Override
		public void setTransformation(Transformation t) { transformation = copy(t); }
		@Override
		public void setTeleportDuration(int duration) { teleportDuration = duration; }
		@Override
		public void setViewRange(float range) { viewRange = range; }
		@Override
		public void setShadowStrength(float strength) { shadowStrength = strength; }
		@Override
		public Color getGlowColorOverride() { return glow; }
		@Override
		public void setGlowColorOverride(Color color) { glow = color; }
		@Override
		public void setBrightness(Brightness brightness) { this.brightness = brightness; }
	}

	/** A block display (AIR until set). */
	public static class BlockDisplayEntity extends DisplayEntity implements BlockDisplay {
		private BlockData block = StandInBlockData.create(Material.AIR);

		BlockDisplayEntity(StandInWorld world, Location loc) {
			super(EntityType.BLOCK_DISPLAY, world, loc);
		}

		@Override
		public void setBlock(BlockData block) { this.block = block.clone(); }
	}

	/** An item display. */
	public static class ItemDisplayEntity extends DisplayEntity implements ItemDisplay {
		private ItemStack item;

		ItemDisplayEntity(StandInWorld world, Location loc) {
			super(EntityType.ITEM_DISPLAY, world, loc);
		}

		@Override
		public void setItemStack(ItemStack item) { this.item = item == null ? null : item.clone(); }
	}

	/** A text display. */
	public static class TextDisplayEntity extends DisplayEntity implements TextDisplay {
		TextDisplayEntity(StandInWorld world, Location loc) {
			super(EntityType.TEXT_DISPLAY, world, loc);
		}
	}
}
