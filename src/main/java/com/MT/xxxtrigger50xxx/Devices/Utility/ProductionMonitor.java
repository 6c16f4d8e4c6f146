/*
 * Shows per-resource production rates for the power grid this device is attached to, in a six-row
 * menu. updateUI reads the grid's positive and negative minute logs and adds them together for
 * each key. It fills up to 45 slots with one icon per key, in alphabetical order, above a bottom
 * row of gold panes with an info icon in the middle. Any click in the menu rebuilds it, and action
 * does nothing. addRecipe registers the crafting recipe using a throwaway instance built with a
 * null location.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ProductionMonitor extends Device
{
	private static final long serialVersionUID = -3339401797254451315L;

	public ProductionMonitor(Location loc)
	{
		super(loc);
		setMaterial("OBSERVER");
		deviceName = "Production Monitor";
		setActionTimer(1);
		setActionPower(0);
		setIdlePower(3);
		setOpenable(true);
		setGridRange(0);
		setUseUI(true);
		setStoreForm(false);
		
		updateDeviceHeadItem();
		
	}

	@Override
	public void recreateInv()
	{
		// Six rows: slots 0–44 hold resource icons and the bottom row, slots 45–53, holds the
		// panes and info icon that updateUI places.
		inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + deviceName, 6, deviceName);
	}
	
	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device can display production stats!");
		lore.add("- Stat are from all devices on the power grid!");
		return lore;
	}	
	
	@Override
	public void updateUI()
	{
		// Sets bottom row to gold panes
		for (int i = 45; i < 54; i++)
			getInventory().setItem(i, MainMenu.createGoldPane());
		// Slot 49 is the centre of the bottom row, so the info icon replaces the pane the loop
		// just put there.
		getInventory().setItem(49, createInfoIcon());
		
		// Sets the whole window to air, then adds the stats for each material at the end
		ItemStack air = new ItemStack(Material.AIR);
		// Clearing first matters because the number of keys can shrink between refreshes; without
		// it, icons from an earlier, longer list would stay past the new last slot.
		for (int i = 0; i < 45; i++)
			inv.setItem(i, air);
		int slot = 0;
		
		// With no grid, the content area stays empty after the clear above.
		if(getGrid() != null)
		{
			HashMap<String, Integer> minLogPos = getGrid().getMinuteLogTypeNEW(true);
			HashMap<String, Integer> minLogNeg = getGrid().getMinuteLogTypeNEW(false);
			
			// The positive log's entries are copied, sorted by key and put into an
			// insertion-ordered map, so icons appear alphabetically; keys found only in the
			// negative log are never iterated and get no icon.
			List<Map.Entry<String, Integer>> entryList = new ArrayList<>(minLogPos.entrySet());
	        entryList.sort(Map.Entry.comparingByKey());
	        LinkedHashMap<String, Integer> sortedMap = new LinkedHashMap<>();
	        for (Map.Entry<String, Integer> entry : entryList)
	            sortedMap.put(entry.getKey(), entry.getValue());
			
	        for(String key : sortedMap.keySet())
			{
				int negAmount = minLogNeg.getOrDefault(key, 0);
				
				// The net per-minute rate is the positive entry plus the negative entry, or plus 0
				// when there is none. For example, a net of 90 gives 1.5/s and 5400.0/h after
				// rounding to two places.
				double minuteRate = minLogPos.get(key) + negAmount;
				double secondRate = TUMaths.roundDouble(minuteRate / 60, 2);
				double hourlyRate = TUMaths.roundDouble(minuteRate * 60, 2);
				
				ArrayList<String> lore = new ArrayList<String>();
				String symbol = ChatColor.GREEN + "↑";
				// The arrow is a green up arrow for a net of zero or more, and a red down arrow
				// only when the net falls below zero.
				if(minuteRate < 0)
					symbol = ChatColor.RED + "↓";
				
				lore.add(" ");
				lore.add(MineItems.whiteBold() + "Production Rate");
				lore.add(MineItems.whiteBold() + "----------------");
				lore.add(symbol + " " + secondRate + "/s");
				lore.add(symbol + " " + minuteRate + "/m");
				lore.add(symbol + " " + hourlyRate + "/h");
				lore.add(" ");
				lore.add(MineItems.whiteBold() + "Production Amount");
				lore.add(MineItems.whiteBold() + "----------------");
				// The amount lines show each raw log value times 12, with the positive and
				// negative sides listed separately.
				if(minLogPos.containsKey(key))
					lore.add(ChatColor.GREEN + "↑ " + (minLogPos.get(key) * 12) + "/m");
				if(minLogNeg.containsKey(key))
					lore.add(ChatColor.RED + "↓ " + (minLogNeg.get(key) * 12) + "/m");


				// Icons are looked up in this order: liquid enum name, the literal "Pollution", a
				// Bukkit material name, then an industrial item; if none match, the icon stays
				// paper.
				Material mat = Material.PAPER;
				String name = key;
				
				// for liquids
				boolean liquid = false;
				for(LiquidType type : LiquidType.values())
					if(type.toString().equals(name))
					{
						liquid = true;
						switch(type)
						{
						case WATER:
							mat = Material.BLUE_CONCRETE;
							break;
						case OIL:
							mat = Material.BLACK_CONCRETE;
							break;
						case STEAM:
							mat = Material.WHITE_CONCRETE;
							break;
						case HEAVYOIL:
							mat = Material.ORANGE_CONCRETE;
							break;
						case LIGHTOIL:
							mat = Material.YELLOW_CONCRETE;
							break;
						case PETROL:
							mat = Material.GRAY_CONCRETE;
							break;
						case LUBRICANT:
							mat = Material.GREEN_CONCRETE;
							break;
						case SULFURIC_ACID:
							mat = Material.RED_CONCRETE;
							break;
						default:
							mat = Material.PURPLE_CONCRETE;
							break;
						
						}
						// Stops scanning liquid types once one has matched the key.
						break;
					}
				
				if(!liquid)
				{
					// pollution
					if(name.equals("Pollution"))
						mat = Material.BROWN_DYE;
					// Material?
					else if(Material.matchMaterial(key) != null)
					{
						mat = Material.matchMaterial(key);
						// Only a key that matches a Bukkit material gets a reformatted display
						// name; every other key is shown exactly as stored.
						name = MineUtil.formatMaterialName(mat);
					}
					// industrial component?
					else
					{
						ItemStack comp = MineItems.getIndustrialItem(key);
						if(comp != null)
							mat = comp.getType();
					}
				}
					
				ItemStack stack = TUItems.createItem(mat, MineItems.goldBold() + name, lore);
				inv.setItem(slot, stack);
				
				slot++;
				// Stops at 45 so icons never spill into the bottom control row.
				if(slot >= 45)
					return;
			}
		}
	}

	@Override
	public void onUIClick(InventoryClickEvent event)
	{		
		Player player = (Player) event.getWhoClicked();
		
			// Any click, whatever the slot, just recomputes the whole menu from the grid's current
			// logs.
			updateUI();
		
		player.playSound(player, Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
	}
	
	@Override
	public void action()
	{
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer, Material.GOLD_INGOT, 1.0d);
	}	
	
	public static void addRecipe()
	{
		ArrayList<ItemStack> ings = new ArrayList<>();
		ings.add(new ItemStack(Material.COMPARATOR));
		ings.add(new ItemStack(Material.REDSTONE_BLOCK));
		ings.add(new ItemStack(Material.SMOOTH_STONE, 7));
		// The null-location instance exists only to produce the device item for the recipe result.
		RecipeUtils.addDefaultRecipe(new ProductionMonitor(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}
}
