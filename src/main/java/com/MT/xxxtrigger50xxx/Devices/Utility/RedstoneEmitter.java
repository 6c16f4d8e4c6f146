/*
 * Links this device to chosen redstone-related blocks and, while the grid pays, keeps them opened,
 * lit, powered or at full wire strength. Targets are stored as location strings in
 * connectedLocations. action rebuilds the transient bakedLocations set from those strings whenever
 * the two sizes differ, first releasing the old targets. On each tick that has a grid and a player
 * within MineMain.distantDistance, it charges a distance-scaled cost and drives every target, or
 * releases them all when power is short. The menu clears targets or starts a right-click block
 * prompt to add or remove one. Players in showConnections see the targets as fake yellow concrete
 * while choosing.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.RightClickBlockInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class RedstoneEmitter extends Device
{
	private static final long serialVersionUID = -3929409111254171315L;
	/**
	 * The last cost computed by getPowerNeeded, shown in the menu and reset to 0 when connections
	 * are cleared.
	 */
	private int lastPower = 0;
	private static String classSpacedNamed = "Redstone Emitter";
	/**
	 * The stored list of targets as location strings; bakedLocations is always rebuilt from this
	 * set.
	 */
	private HashSet<String> connectedLocations = new HashSet<>();
	
	public RedstoneEmitter(Location loc)
	{
		super(loc);
		
		setMaterial("REDSTONE_LAMP");
		deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setStoreForm(false);
		
		setIdlePower(0);
		setActionPower(1); // updated depending on connections
		
		setUseUI(true);
	}		
	
	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device is linked to redstone.");
		lore.add("- Powers redstone if the device is powered.");
		lore.add("- Device power depends on distance to connected redstone.");
		lore.add("- Can have multiple connections.");
		return lore;
	}
	
	@Override
	public void updateUI()
	{
		ArrayList<String> lore = new ArrayList<String>();
		
		int connections = 0;
		// The count comes from the baked set, so after an add or remove it lags connectedLocations
		// until action next rebakes.
		if(bakedLocations != null)
			connections = bakedLocations.size();
		
		lore.add(MineUtil.colon(" Power Needed", lastPower + ""));
		lore.add(MineUtil.colon(" Connections", connections + ""));		
		
		// A fail reason is shown only when it is neither null nor "None".
		if(getFailReason() != null && !getFailReason().equals("None"))
		{
			lore.add(" ");
			lore.add(" " + ChatColor.RED + getFailReason());
		}
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Power Usage", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);		
		
		// Connections
		if(connections != 0)
		{
			lore = TUItems.basicLore(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Clear Connections"));
			lore.add(" ");
			lore.add(ChatColor.WHITE + " Connections");
			
			// Only the first 10 targets are listed; with 13 targets the lore shows 10 lines and
			// then "3 more connections..".
			int count = 0;
			int over = 0;
			for(Location loc : bakedLocations)
			{
				count++;
				if(count > 10)
					over++;
				else
					lore.add(ChatColor.GRAY +  "  > " + loc.getBlock().getType().toString() + " @ " + TUMaths.locationStringBasic(loc));
			}
			
			if(over > 0)
				lore.add(ChatColor.GRAY + " > " + over + " more connections.." );
		}
		else
		{
			lore = TUItems.basicLore(ChatColor.GRAY + " No active connections");
		}
		
		ItemStack connectionsStack = TUItems.createItem(Material.GRAY_CONCRETE, MineItems.goldBold() + "Redstone Connections", lore);
		inv.setItem(11, connectionsStack);
		
		
		
		// add new connection
		lore.clear();
		lore = TUItems.basicLore(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Add/Remove redstone connection"));
		lore.add(" ");
		
		String desc       = "Can also be used to remove a connection, by selecting a connection that is already established. Active connections show up as yellow concrete! Once this is clicked!";
		
		for(String str : MineUtil.wrapText(desc, 45))
			lore.add(" " + ChatColor.GRAY + str);
		
		ItemStack newConnectionStack = TUItems.createItem(Material.GREEN_CONCRETE, MineItems.goldBold() + "Change Redstone Connection", lore);
		inv.setItem(15, newConnectionStack);
		
		
		// Fill blank
		ItemStack gPane = MainMenu.createGoldPane();
		// Fills every slot of the first three rows (0–26) with panes except the three buttons at
		// 11, 13 and 15.
		for(int i = 0; i <= 26; i++)
		{
			if(i != 13 && i != 11 && i != 15)
				inv.setItem(i, gPane);
		}
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer, Material.REDSTONE_BLOCK, 1.0d);
	}

	@Override
	public void action()
	{
		// Both transient sets are restored with or without a grid: the menu and removal use them.
		if(showConnections == null)
			showConnections = new HashSet<>();
		
		// Baking certain lists on loads
		if(bakedLocations != null && connectedLocations.size() != bakedLocations.size())
		{
			// A size mismatch means targets were added, removed or cleared since the last bake;
			// releasing the old set first keeps dropped blocks from staying powered.
			loseConnections();
			bakedLocations = null;
		}
		
		// The set is null right after the reset above, and also when the transient field was never
		// initialised, as happens after Java deserialization.
		if(bakedLocations == null)
		{
			bakedLocations = new HashSet<>();
			for(String strLoc : connectedLocations)
				bakedLocations.add(TUMaths.getStringLocation(strLoc));
		}
		
		if(getGrid() != null)
		{
			// Re-sends the yellow markers each tick so viewers keep seeing them while they choose.
			showConnections();
			if(showConnections.size() > 0)
			{
				for(Player player : new HashSet<>(showConnections))
				{
					// Comparing squared distances avoids a square root; viewers farther than
					// distantDistance get their real blocks back and are dropped from the set.
					if(distanceSquared(player.getLocation()) > MineMain.distantDistance * MineMain.distantDistance)
						hideConnections(player);
				}
			}
			
			// With no player nearby, nothing is charged and the targets keep whatever state they
			// already have.
			if(TUMaths.isPlayerNearby(getLocation(), MineMain.distantDistance))
			{
				// The flag is reset before the power check so it is true only on ticks that
				// actually paid.
				setConsumingPower(false);
				if(getGrid().hasPower(getPowerNeeded()))
				{
					getGrid().consumePower(this, getPowerNeeded());
					setConsumingPower(true);
					// Because of continue, each block gets only the first kind that matches,
					// checked as openable, then lightable, then powerable; plain redstone wire is
					// set to strength 15.
					for(Location loc : bakedLocations)
					{
						BlockData bd = loc.getBlock().getBlockData();
						
						if(bd instanceof Openable openable)
						{				
							// The open sound plays only on the change from closed to open, not on
							// every tick.
							if(!openable.isOpen())
								loc.getWorld().playSound(loc, Sound.BLOCK_IRON_DOOR_OPEN, 1f, 1f);												
							openable.setOpen(true);
							loc.getBlock().setBlockData(openable);
							continue;
						}
						
						if(bd instanceof Lightable lightable)
						{
							lightable.setLit(true);
							loc.getBlock().setBlockData(lightable);
							continue;
						}
						
						if(bd instanceof Powerable power)
						{
							power.setPowered(true);
							loc.getBlock().setBlockData(power);
							continue;
						}
						if(loc.getBlock().getType().equals(Material.REDSTONE_WIRE))
						{
							AnaloguePowerable ap = (AnaloguePowerable) bd;
							ap.setPower(15);
							loc.getBlock().setBlockData(ap);
						}
					}
				}
				else
				{
					// When power is short, every target is released at once rather than only some
					// of them.
					setFailReason("Not enough power");
					loseConnections();
				}					
			}			
		}
	}
	
	private void showConnections()
	{
		BlockData tagged = Bukkit.createBlockData(Material.YELLOW_CONCRETE);
		// Iterating over a copy lets offline or null players be removed from the real set during
		// the loop.
		for(Player player : new HashSet<>(showConnections))
		{
			if(player != null && player.isOnline())
			{
				for(Location loc : bakedLocations)
					player.sendBlockChange(loc, tagged);
			}
			else
				showConnections.remove(player);
		}
	}
	
	private void hideConnections(Player player)
	{
		// Sends each target's real block data back to this player, which undoes the fake yellow
		// concrete.
		for(Location loc : bakedLocations)
			player.sendBlockChange(loc, loc.getBlock().getBlockData());
		showConnections.remove(player);
	}
	
	private int getPowerNeeded()
	{
		// Each target costs 1 plus its 2D Manhattan distance divided by 10 using integer division,
		// so targets at distances 5 and 25 cost 1 + 3 = 4. The total is also stored in lastPower
		// and in the device's action power.
		int power = 0;
		for(Location loc : bakedLocations)
			power += 1 + TUMaths.get2DManhattanDistance(loc, getLocation()) / 10;
		lastPower = power;
		setActionPower(power);
		return power;
	}
	
	/**
	 * This set is rebuilt from connectedLocations, so it never needs to survive a save.
	 */
	private transient HashSet<Location> bakedLocations = new HashSet<>();
	
	@Override
	public void onDeviceRemove()
	{
		loseConnections();
	}

	private void loseConnections()
	{
		for(Location loc : bakedLocations)
			loseConnection(loc);		
	}
	
	private void loseConnection(Location loc)
	{
		// Unlike action, every matching interface is reset here, not just the first one; the close
		// sound plays only if the block was open.
		BlockData bd = loc.getBlock().getBlockData();
		if(bd instanceof Openable openable)
		{				
			if(openable.isOpen())
				loc.getWorld().playSound(loc, Sound.BLOCK_IRON_DOOR_CLOSE, 1f, 1f);											
			openable.setOpen(false);
			loc.getBlock().setBlockData(openable);
		}
		
		if(bd instanceof Lightable light)
		{
			light.setLit(false);
			loc.getBlock().setBlockData(light);
		}
		
		if(bd instanceof Powerable powerable)
		{
			powerable.setPowered(false);
			loc.getBlock().setBlockData(powerable);
		}
		if(loc.getBlock().getType().equals(Material.REDSTONE_WIRE))
		{
			AnaloguePowerable ap = (AnaloguePowerable) bd;
			ap.setPower(0);
			loc.getBlock().setBlockData(ap);
		}
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event)
	{
		Sound sound = null;
		
		// Blocks are released while bakedLocations still holds them; the emptied string set then
		// makes the next action rebake to an empty set.
		if(event.getSlot() == 11)
		{
			sound = Sound.BLOCK_FIRE_EXTINGUISH;
			loseConnections();
			connectedLocations.clear();
			updateUI();
			MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("RE_Cleared"));
			lastPower = 0;
		}
		
		if(event.getSlot() == 15)
		{
			Player player = (Player) event.getWhoClicked();
			// A second click while this player is already marking targets just closes the menu and
			// starts no new prompt.
			if(showConnections.contains(player)) //Closes menu on second click
			{
				player.closeInventory();
				return;
			}
			
			player.closeInventory();
			// The player is added before the prompt, so targets turn yellow on the next action
			// tick while they choose.
			showConnections.add((Player) event.getWhoClicked());
			class blockInput extends RightClickBlockInput
			{
				public blockInput(String startMessage)
				{
					super(startMessage);
				}

				@Override
				public void inputAction(Block block)
				{
					String strLoc = TUMaths.locationString(block);
					// An unlinked block is linked only if it can be opened, lit or powered, or is
					// redstone wire; clicking a block that is already linked unlinks it and
					// releases it at once.
					if(!connectedLocations.contains(strLoc))
					{
						// Valid Types
						boolean valid = false;
						BlockData bd = block.getBlockData();
						if(bd instanceof Lightable || bd instanceof Powerable || bd instanceof Openable || block.getType().equals(Material.REDSTONE_WIRE))					
						valid = true;
						
						if(valid)
						{
							connectedLocations.add(strLoc);
							MineUtil.sendMessage(player, LocaleUtil.messageText("RE_Added"));
						}
						else
						{
							MineUtil.sendWarning(player, LocaleUtil.messageText("RE_Aborted"));
						}
					}
					else
					{
						MineUtil.sendWarning(player, LocaleUtil.messageText("RE_Removed"));
						connectedLocations.remove(strLoc);
						loseConnection(block.getLocation());
					}
					
					// Every prompt, whatever its outcome, ends the yellow marking for this player.
					hideConnections(player);
				}								
			}
			
			blockInput input = new blockInput(ChatColor.GREEN + LocaleUtil.messageText("RE_Right_Click"));
			input.start(player);
		}
		
		if(sound != null)
			((Player) event.getWhoClicked()).playSound((Player) event.getWhoClicked(), sound, 0.5f, 1.0f);			
		
	}
	
	/**
	 * The players currently shown the yellow markers; emptied or trimmed by hideConnections and
	 * showConnections.
	 */
	private transient HashSet<Player> showConnections = new HashSet<>();

	public static void addDevice()
	{
		// Registers the class under its spaced name, lists its item in the logistics menu and adds
		// its recipe, using null-location instances only for the item.
		MinetorioListener.deviceClasses.put(classSpacedNamed, RedstoneEmitter.class);
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS, new RedstoneEmitter(null).getDeviceStack(), false);
		
		ArrayList<ItemStack> ings = new ArrayList<>();
		ings.add(new ItemStack(Material.SMOOTH_STONE, 3));
		ings.add(new ItemStack(Material.QUARTZ, 4));
		ings.add(new ItemStack(Material.REDSTONE_BLOCK, 2));
		RecipeUtils.addDefaultRecipe(new RedstoneEmitter(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC, false);
	}
}
