// Stand-in for Bukkit's ClickType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.event.inventory;

/** How a slot was clicked. */
public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, WINDOW_BORDER_LEFT, WINDOW_BORDER_RIGHT, DOUBLE_CLICK, CREATIVE;

	public boolean isLeftClick() {
		return this == LEFT || this == SHIFT_LEFT || this == DOUBLE_CLICK || this == CREATIVE || this == WINDOW_BORDER_LEFT;
	}

	public boolean isRightClick() {
		return this == RIGHT || this == SHIFT_RIGHT || this == WINDOW_BORDER_RIGHT;
	}

	public boolean isShiftClick() {
		return this == SHIFT_LEFT || this == SHIFT_RIGHT;
	}
}
