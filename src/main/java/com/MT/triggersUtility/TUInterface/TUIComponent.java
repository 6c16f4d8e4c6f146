package com.MT.triggersUtility.TUInterface;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A button in a TUInterface. Subclasses override the click hooks; the interface cancels the click
 * and calls them.
 */
public class TUIComponent {

	private int slot;
	private ItemStack linkedStack;
	private TUInterface tuface;
	private String tag;

	public TUIComponent(int slot, ItemStack stack) {
		this.slot = slot;
		this.linkedStack = stack;
	}

	/**
	 * Called for a left click. The default passes it on to onLeftClick.
	 */
	public void onLeftClickFull(Player player, InventoryClickEvent event) {
		// Override this to see the event, or override onLeftClick when only the player is needed.
		onLeftClick(player);
	}

	public void onLeftClick(Player player) {

	}

	public void onRightClick(Player player) {

	}

	/**
	 * Called by code that wants the component to rebuild its stack. Does nothing here.
	 */
	public void onUpdate() {

	}

	/**
	 * Writes the linked stack into the interface slot. Does nothing before the component is added.
	 */
	public void createItemStack() {
		if (tuface != null) {
			// setLinkedStack alone redraws nothing; this has to be called again afterwards.
			tuface.getInv().setItem(slot, linkedStack);
		}
	}

	public ItemStack getLinkedStack() {
		return linkedStack;
	}

	public void setLinkedStack(ItemStack linkedStack) {
		this.linkedStack = linkedStack;
	}

	public int getSlot() {
		return slot;
	}

	/**
	 * @return the interface this component was added to, or null before addComponent
	 */
	public TUInterface getTuface() {
		return tuface;
	}

	/**
	 * Set by TUInterface.addComponent. It stays null until then, so createItemStack does nothing
	 * before it.
	 */
	void setTuface(TUInterface tuface) {
		this.tuface = tuface;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
