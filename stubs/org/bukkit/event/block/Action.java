// Stand-in for Bukkit's Action: what a player's interaction was.
package org.bukkit.event.block;

public enum Action {
	/**
	 * Unlike Bukkit, this stub has no left clicks or PHYSICAL.
	 */
	RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR;
}
