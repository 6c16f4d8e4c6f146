package com.MT.triggersUtility.TUInterface;

import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A chest GUI made of components. Every click in its top inventory is cancelled unless the slot
 * is exempt, then passed to the component in that slot or, for a scrolling slot, to
 * scrollingActionClick.
 *
 * The scrolling part lives here so plain subclasses can use it too: defineScrolling(i) gives the
 * stack for the absolute index i = page * slots + k, shown in the k-th scrolling slot. The left
 * and right components turn the page after their own click handler has run.
 */
public class TUInterface {

	/**
	 * Static, so a single ClickListener serves every interface and each click is handled once.
	 */
	private static boolean listening = false;

	private Inventory inv;
	private LinkedHashMap<Integer, TUIComponent> components = new LinkedHashMap<Integer, TUIComponent>();
	private ArrayList<Integer> exemptSlots = new ArrayList<Integer>();
	private HashSet<String> tags = new HashSet<String>();

	private ArrayList<Integer> scrollingSlots;
	/** The stacks last rendered in the scrolling slots, handed back on a click. */
	private HashMap<Integer, ItemStack> scrollingStacks = new HashMap<Integer, ItemStack>();
	private TUIComponent leftComp;
	private TUIComponent rightComp;
	private int page = 0;

	/**
	 * Builds the inventory at once. The first interface built registers the shared click listener.
	 */
	public TUInterface(String title, int rows) {
		if (!listening) {
			listening = true;
			MineMain.getPlugin().getServer().getPluginManager().registerEvents(new ClickListener(), MineMain.getPlugin());
		}
		// The Holder lets ClickListener find this interface from the inventory. 3 rows give 27
		// slots.
		this.inv = Bukkit.createInventory(new Holder(this), rows * 9, title);
	}

	public Inventory getInv() {
		return inv;
	}

	/**
	 * Adds the component, replacing any component in its slot, and draws its stack.
	 */
	public void addComponent(TUIComponent comp) {
		comp.setTuface(this);
		// Keyed by slot, so a later component in the same slot wins. The replaced component still
		// keeps this interface as its tuface.
		components.put(comp.getSlot(), comp);
		comp.createItemStack();
	}

	public TUIComponent getComponent(int slot) {
		return components.get(slot);
	}

	public Collection<TUIComponent> getComponents() {
		return new ArrayList<TUIComponent>(components.values());
	}

	public void removeComponent(int slot) {
		components.remove(slot);
		inv.setItem(slot, null);
	}

	public void openInterface(Player player) {
		player.openInventory(inv);
	}

	/**
	 * Clicks in these slots are not cancelled. The list is kept, not copied.
	 */
	public void setExempCancelSlots(ArrayList<Integer> slots) {
		this.exemptSlots = slots;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public void removeTag(String tag) {
		tags.remove(tag);
	}

	// ---- scrolling ----

	/**
	 * The slots that show the scrolling list, in order. The page size is the list size.
	 */
	public void setScrollingSlots(ArrayList<Integer> slots) {
		this.scrollingSlots = slots;
	}

	public void setLeftComp(TUIComponent comp) {
		this.leftComp = comp;
	}

	public void setRightComp(TUIComponent comp) {
		this.rightComp = comp;
	}

	public int getPage() {
		return page;
	}

	/**
	 * @return the list index that the scrolling slot shows on the current page, or -1 for another slot
	 */
	public int getScrollingIndex(int slot) {
		int k = scrollingSlots == null ? -1 : scrollingSlots.indexOf(slot);
		// With 7 scrolling slots, the third slot (k = 2) on page 1 shows index 1 * 7 + 2 = 9.
		return k < 0 ? -1 : page * scrollingSlots.size() + k;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Draws the current page into the scrolling slots.
	 */
	public void updateScrolling() {
		renderScrolling();
	}

	/**
	 * @return true if the page shows at least one stack
	 */
	private boolean renderScrolling() {
		boolean any = false;
		if (scrollingSlots == null) {
			return false;
		}
		// Cleared first, so a slot that is empty now cannot hand a stale stack to a click.
		scrollingStacks.clear();
		for (int k = 0; k < scrollingSlots.size(); k++) {
			int slot = scrollingSlots.get(k);
			ItemStack stack = defineScrolling(page * scrollingSlots.size() + k);
			inv.setItem(slot, stack);
			if (stack != null) {
				scrollingStacks.put(slot, stack);
				any = true;
			}
		}
		return any;
	}

	/**
	 * The stack for an absolute list index, or null for an empty slot. Nothing here.
	 */
	public ItemStack defineScrolling(int index) {
		return null;
	}

	/**
	 * Called for any click on a scrolling slot that shows a stack; clicked is the stack that
	 * defineScrolling returned for it. Does nothing here.
	 */
	public void scrollingActionClick(Player player, ItemStack clicked, InventoryClickEvent event) {

	}

	// ---- click handling ----

	private void click(InventoryClickEvent event) {
		int raw = event.getRawSlot();
		// Negative raw slots are clicks outside the inventory slots.
		if (raw < 0) {
			return;
		}
		// Raw slots from inv.getSize() upward belong to the player's own inventory.
		if (raw >= inv.getSize()) {
			// The player's own inventory stays usable, except for moves that would reach into the GUI.
			if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
				event.setCancelled(true);
			}
			return;
		}
		// Exempt slots still reach their component or scrolling handler; only the cancel is
		// skipped.
		if (!exemptSlots.contains(raw)) {
			event.setCancelled(true);
		}
		Player player = (Player) event.getWhoClicked();
		TUIComponent comp = components.get(raw);
		if (comp != null) {
			if (event.isLeftClick()) {
				comp.onLeftClickFull(player, event);
			} else if (event.isRightClick()) {
				comp.onRightClick(player);
			}
			// Paging runs after the click hooks, so the hooks still see the old page. A left click
			// on page 0 changes nothing.
			if (comp == leftComp && page > 0) {
				page--;
				renderScrolling();
			} else if (comp == rightComp) {
				// Steps forward and renders. If defineScrolling returns only nulls there, the step
				// is undone below.
				page++;
				// No further page: stay on the last one.
				if (!renderScrolling() && page > 0) {
					page--;
					renderScrolling();
				}
			}
		} else if (scrollingStacks.get(raw) != null) {
			scrollingActionClick(player, scrollingStacks.get(raw), event);
		}
	}

	/**
	 * Marks the inventories of interfaces, so the listener finds their owner.
	 */
	private static class Holder implements InventoryHolder {
		private final TUInterface face;

		Holder(TUInterface face) {
			this.face = face;
		}

		@Override
		public Inventory getInventory() {
			return face.inv;
		}
	}

	/**
	 * The one listener shared by every interface.
	 */
	public static class ClickListener implements Listener {
		@EventHandler
		public void onClick(InventoryClickEvent event) {
			// Inventories not built by TUInterface have another holder and are ignored.
			if (event.getInventory().getHolder() instanceof Holder) {
				((Holder) event.getInventory().getHolder()).face.click(event);
			}
		}
	}
}
