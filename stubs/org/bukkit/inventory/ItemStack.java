// Stand-in for Bukkit's ItemStack (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

/**
 * A stack of items: type, amount and meta. Equal by all three; similar by type and meta. The meta is kept as a
 * private copy: getItemMeta() hands out a copy and setItemMeta() copies in.
 */
public class ItemStack implements Cloneable {

	private Material type;
	private int amount;
	/** Null while the stack has no (non-empty) meta. */
	private StandInItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack stack) {
		this.type = stack.type;
		this.amount = stack.amount;
		this.meta = stack.meta == null ? null : stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A copy of this stack's meta (a fresh empty one if it has none); null for air. */
	public ItemMeta getItemMeta() {
		if (meta != null) {
			return meta.clone();
		}
		return type.isAir() ? null : new StandInItemMeta();
	}

	/** Stores a copy of the meta; null or an empty meta removes it. */
	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : ((StandInItemMeta) itemMeta).clone();
		if (meta != null && meta.isEmpty()) {
			meta = null;
		}
		// Always true in this stub; Bukkit returns false when the meta does not fit the item's
		// type.
		return true;
	}

	/** Same type and meta, whatever the amount. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && (stack == this || type == stack.type && Objects.equals(meta, stack.meta));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack stack && amount == stack.amount && isSimilar(stack);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, meta);
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
	}
}
