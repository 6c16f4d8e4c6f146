/*
 * Gives the Device base a crying-obsidian material name, a display name and two lore lines; with
 * no other override it sends no items anywhere yet.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

public class ItemTeleporter extends Device {
	private static final long serialVersionUID = 563429729562790291L;

	public ItemTeleporter(Location loc) {
		super(loc);
		setMaterial("CRYING_OBSIDIAN");
		deviceName = "Item Teleporter";
	}

	@Override
	public ArrayList<String> stackDescription() {
		// A new list each call; the second line tells players only the item exists for now.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sends the items in its inputs to a linked teleporter.");
		lore.add("- It does nothing yet: only its item is made.");
		return lore;
	}
}
