// Stand-in for Bukkit's ClickType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.event.inventory;

/** How a slot was clicked. */
public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, WINDOW_BORDER_LEFT, WINDOW_BORDER_RIGHT, MIDDLE, NUMBER_KEY, DOUBLE_CLICK, DROP,
	CONTROL_DROP, CREATIVE, SWAP_OFFHAND, UNKNOWN;

	public boolean isLeftClick() {
		return this == LEFT || this == SHIFT_LEFT || this == DOUBLE_CLICK || this == CREATIVE || this == WINDOW_BORDER_LEFT;
	}

	public boolean isRightClick() {
		return this == RIGHT || this == SHIFT_RIGHT || this == WINDOW_BORDER_RIGHT;
	}

	public boolean isShiftClick() {
		return this == SHIFT_LEFT || this == SHIFT_RIGHT;
	}

	public boolean isKeyboardClick() {
		return this == NUMBER_KEY || this == DROP || this == CONTROL_DROP || this == SWAP_OFFHAND;
	}

	public boolean isMouseClick() {
		return this == LEFT || this == SHIFT_LEFT || this == RIGHT || this == SHIFT_RIGHT || this == MIDDLE
				|| this == DOUBLE_CLICK || this == WINDOW_BORDER_LEFT || this == WINDOW_BORDER_RIGHT;
	}

	public boolean isCreativeAction() {
		return this == MIDDLE || this == CREATIVE;
	}
}
