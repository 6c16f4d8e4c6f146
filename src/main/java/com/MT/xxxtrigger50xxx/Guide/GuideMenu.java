package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUItems;

import org.bukkit.Material;

public class GuideMenu {

	/**
	 * @return a blank filler pane of the given material for the slot
	 */
	public static TUIComponent pane(Material mat, int slot) {
		// A name of a single space keeps the pane's hover text blank.
		return new TUIComponent(slot, TUItems.createItem(mat, " "));
	}
}
