package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUItems;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ExampleFactorys {
	/**
	 * A head icon for one measurement axis ("LENGTH", "WIDTH" or "HEIGHT"); callers rename it.
	 */
	public static ItemStack measurementHead(String axis) {
		// A plain player head with only a white name; no owner or texture is set.
		return TUItems.createItem(Material.PLAYER_HEAD, ChatColor.WHITE + axis);
	}
}
