// Stand-in implementation of Bukkit's Inventory (for running the plugin without a Minecraft server).
package standin;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A fixed number of slots. setItem() stores a copy; getItem() returns the stored stack itself, so changing its amount
 * changes the inventory, and a stack brought to 0 (or AIR) reads as an empty slot.
 */
public class StandInInventory implements Inventory {

	private final ItemStack[] items;
	private final InventoryHolder holder;
	private final String title;
	private final InventoryType type;
	private final List<HumanEntity> viewers = new ArrayList<>();

	public StandInInventory(InventoryHolder holder, int size, String title, InventoryType type) {
		this.items = new ItemStack[size];
		this.holder = holder;
		this.title = title;
		this.type = type;
	}

	/** The title given at creation (the view's title in Bukkit). */
	public String getTitle() {
		return title;
	}

	/** Slots that addItem/removeItem/first/contains look at: all of them here, 36 for a player. */
	protected int getStorageSize() {
		return items.length;
	}

	private static boolean isEmpty(ItemStack item) {
		return item == null || item.getType().isAir() || item.getAmount() <= 0;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	public int getMaxStackSize() {
		return 64;
	}

	@Override
	public ItemStack getItem(int index) {
		return isEmpty(items[index]) ? null : items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = isEmpty(item) ? null : item.clone();
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			// A null stack is skipped here; CraftBukkit's addItem throws IllegalArgumentException
			// for it.
			if (isEmpty(stacks[i])) {
				continue;
			}
			ItemStack item = stacks[i].clone();
			int max = Math.min(item.getMaxStackSize(), getMaxStackSize());
			for (int slot = 0; slot < getStorageSize() && item.getAmount() > 0; slot++) {
				ItemStack here = getItem(slot);
				if (here != null && here.getAmount() < max && here.isSimilar(item)) {
					int moved = Math.min(max - here.getAmount(), item.getAmount());
					here.setAmount(here.getAmount() + moved);
					item.setAmount(item.getAmount() - moved);
				}
			}
			for (int slot = 0; slot < getStorageSize() && item.getAmount() > 0; slot++) {
				if (getItem(slot) == null) {
					ItemStack placed = item.clone();
					placed.setAmount(Math.min(max, item.getAmount()));
					items[slot] = placed;
					item.setAmount(item.getAmount() - placed.getAmount());
				}
			}
			if (item.getAmount() > 0) {
				leftover.put(i, item);
			}
		}
		return leftover;
	}

	@Override
	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[items.length];
		for (int i = 0; i < items.length; i++) {
			contents[i] = getItem(i);
		}
		return contents;
	}

	@Override
	public void setContents(ItemStack[] stacks) {
		// Stacks past the inventory's size are ignored here; CraftBukkit throws
		// IllegalArgumentException when the array is longer than the inventory.
		for (int i = 0; i < items.length; i++) {
			setItem(i, i < stacks.length ? stacks[i] : null);
		}
	}

	@Override
	public List<HumanEntity> getViewers() {
		return viewers;
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

	@Override
	public ListIterator<ItemStack> iterator() {
		return iterator(0);
	}

	/** Iterates the slots; set() writes into the inventory. */
	public ListIterator<ItemStack> iterator(int index) {
		return new AbstractList<ItemStack>() {

			@Override
			public ItemStack get(int i) {
				return getItem(i);
			}

			@Override
			public ItemStack set(int i, ItemStack item) {
				ItemStack old = getItem(i);
				setItem(i, item);
				return old;
			}

			@Override
			public int size() {
				return getSize();
			}
		}.listIterator(index);
	}
}
