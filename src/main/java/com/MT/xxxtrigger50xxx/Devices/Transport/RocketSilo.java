/*
 * Runs a rocket silo device that reads rocket parts, rocket fuel and an optional ship core from
 * its input slots. It checks for a solid 5x5 pad one block above itself and open sky one layer
 * above that pad, and shows the results as a checklist in its UI. A left click on the info slot
 * summons the rocket's display entities once every check passes. After that, action() waits for a
 * powered adjacent redstone wire, consumes the items, creates or reuses the linked ship, launches
 * the rocket and teleports nearby players. The fields rocketSpawned, cooldown and linkedShip carry
 * state between UI clicks and the timed action.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.API.RocketLaunchEvent;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.ShipCore;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.RedstoneWire;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RocketSilo extends Device {

	private static final long serialVersionUID = -3929419111254171315L;
	/**
	 * Used as the device name and as the registry key in addDevice.
	 */
	private static String classSpacedNamed = "Rocket Silo";

	/**
	 * Called with a null location by addDevice only to build item stacks. The action timer of 1
	 * drives action() and the cooldown countdown. Crowding is enabled so that getLastCrowding()
	 * can block spawning and show the nearby-silo warning.
	 */
	public RocketSilo(Location loc)
	{
		super(loc);
		this.setMaterial("SMITHING_TABLE");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setStoreForm(true);
		this.setIdlePower(0);
		this.setActionPower(0);
		this.setUseUI(true);
		this.useAutoSlots();
		setDeviceCrowding(true);
	}

	@Override
	public int getGridScore()
	{
		return 10;
	}

	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sends rockets into space!");
		lore.add("- Requires a 5x5 launch pad of solid blocks.");
		lore.add("- Launch pad must be directly above the device.");
		return lore;
	}

	/**
	 * Rebuilds three slots on every call: the checklist in slot 12, the ship target selector in
	 * slot 14, and a copy of slot 9 in slot 13. Readiness is recomputed from the world and the
	 * inventory each time, so the display never relies on cached results.
	 */
	@Override
	public void updateUI()
	{
		useAutoUI(); //Do this first!
		ItemStack infoStack = TUItems.createItem(Material.REDSTONE_LAMP, MineItems.whiteBold() + "Device Information", new ArrayList<String>());
		ArrayList<String> lore = new ArrayList<String>();

		boolean solid = isReady("Solid");
		boolean clear = isReady("Clear");
		boolean parts = isReady("Parts");
		boolean fuel = isReady("Fuel");

		lore.add(" ");
		lore.add("  " + MineItems.whiteBold() + "Launch Checklist");
		lore.add("   " + getIcon(solid) + " Launch Pad Solid");
		lore.add("   " + getIcon(clear) + " Launch Pad Clear");
		lore.add("   " + getIcon(parts) + " Rocket Parts Ready");
		lore.add("   " + getIcon(fuel) + " Rocket Fuel Ready");
		lore.add("   " + getIcon(rocketSpawned) + " Rocket Spawned");
		
		lore.add(" ");
		lore.add("  " + MineItems.whiteBold() + "Launch Diagnostics");

		// Colour thresholds are red at 0, yellow from 1 to 99 and green at 100 or more. For
		// example, 64 parts shows yellow "64/100".
		int rockets = getRocketParts();
		ChatColor color = ChatColor.YELLOW;
		if (rockets == 0)
			color = ChatColor.RED;
		if (rockets >= 100)
			color = ChatColor.GREEN;
		lore.add(MineUtil.colon(ChatColor.WHITE + "   Rocket Parts", "" + color + rockets + "/100"));
		
		int fuelParts = getRocketFuel();
		color = ChatColor.YELLOW;
		if (fuelParts == 0)
			color = ChatColor.RED;
		if (fuelParts >= 100)
			color = ChatColor.GREEN;
		lore.add(MineUtil.colon(ChatColor.WHITE + "   Rocket Fuel", "" + color + fuelParts + "/100"));

		if (getLastCrowding() > 0)
			{
				for (String str : MineUtil.wrapText("Rocket Silo has another Rocket Silo nearby, all other silos must be 10 blocks away!", 45, ChatColor.YELLOW))
					lore.add(ChatColor.YELLOW + "   " + str);
				lore.add(" ");
			}	
		
		
		if (!hasFoundation())
			{
				for (String str : MineUtil.wrapText("A launch pad requires a 5x5 of solid blocks directly above this device.", 45, ChatColor.YELLOW))
					lore.add(ChatColor.YELLOW + "   " + str);
				lore.add(" ");				
			}
		
		if (cooldown > 0)
			{
				for (String str : MineUtil.wrapText("Must wait " + cooldown + "s to launch another rocket, launch pad needs to cool off!", 45, ChatColor.YELLOW))
					lore.add(ChatColor.YELLOW + "   " + str);
				lore.add(" ");
			}
		
		lore.add(" ");
		lore.add("  " + MineItems.whiteBold() + "Launch Results");
		
		// A new ship can only be created when a Ship Core item is in the inputs and no ship is
		// linked yet. The travel check below also passes when the linked name still resolves to an
		// existing core.
		boolean canCreate = getCoreStack() != null && linkedShip == null;
		lore.add("   " + getIcon(canCreate) + " Create New Space Ship");
		lore.add("   " + getIcon(ShipCore.getCoreByName(linkedShip) != null || canCreate) + " Travel to Space Ship");
		
		// Tracks whether the clearance warning already ended with a blank line, so the spawn hint
		// below does not add a second one.
		boolean lastSpace = false;
		if (!hasClearence())
			{
				for (String str : MineUtil.wrapText("A launch pad must have no blocks above any of its launch pad blocks! (5x5 Pad)", 45, ChatColor.YELLOW))
					lore.add(ChatColor.YELLOW + "   " + str);
				lore.add(" ");
				lastSpace = true;
			}
		if (!rocketSpawned)
			{
				if (!lastSpace)
					lore.add(" ");
				
				if (solid && clear && parts && fuel)
					{
						lore.add(ChatColor.YELLOW + "   -> Click to spawn rocket.");
					}
				else
					{
						for (String str : MineUtil.wrapText("Once all other checklist items are complete a rocket can be spawned by left clicking this item.", 45, ChatColor.YELLOW))
							lore.add(ChatColor.YELLOW + "   " + str);
					}
			}
		
		// The launch prompt needs the cooldown to have expired, which is the same condition
		// action() uses before launching.
		if (solid && clear && parts && fuel && rocketSpawned && cooldown <= 0)
			{
				lore.add(" ");
				lore.add(MineItems.yellowBold() + "  Awaiting redstone launch signal, power an adjacent redstone wire.");
				lore.add(MineItems.yellowBold() + "  Caution when launching rocket! It will damage nearby entities!");
				lore.add(MineItems.yellowBold() + "  Launch pad will damage entities near it for 30 seconds from the heat!");
			}
		
		TUItems.addLore(infoStack, lore);
		infoStack = TUItems.setModelData(infoStack, 9525);
		inv.setItem(12, infoStack);
		
		ArrayList<String> lLore = new ArrayList<String>();
		lLore.add(" ");
		lLore.add("  " + MineItems.whiteBold() + "Selectable Targets");
		
		// The "  >> " prefix marks the current selection. A null linkedShip means a new ship will
		// be created on launch.
		if (linkedShip == null)
			lLore.add(ChatColor.WHITE + "  >> None (Create New Ship)");
		else
			lLore.add(ChatColor.WHITE + "  None (Create New Ship)");
		
		boolean foundLinkedShip = false;
		// Only cores returned for this placer and location are listed. These are the same list and
		// order that slot 14 clicks cycle through.
		ArrayList<ShipCore> cores = ShipCore.getCores(getPlacerUUID(), getLocation());
		for (ShipCore sc : cores)
			{
				if (linkedShip == null)
					lLore.add(ChatColor.WHITE + "  " + sc.getShipName());
				else
					{
						if (sc.getShipName().equals(linkedShip))
							{
								foundLinkedShip = true; //Must be present in the list.
								lLore.add(ChatColor.WHITE + "  >> " + sc.getShipName());
							}
						else
							{
								lLore.add(ChatColor.WHITE + "  " + sc.getShipName());
							}
					}
			}
		// A linked name that is not among the listed cores is still shown, in red, so the player
		// can see the stale target.
		if (linkedShip != null && !foundLinkedShip)
			lLore.add(ChatColor.RED + "  >> " + linkedShip + " (Missing Ship)");
		
		if (cores.size() > 0)
			{
				lLore.add(" ");
				lLore.add(ChatColor.YELLOW + "  -> Click to change target");
			}
		ItemStack lStack = TUItems.createItem(Material.TARGET, MineItems.whiteBold() + "Desired Target", lLore);
		inv.setItem(14, lStack);
		
		inv.setItem(13, inv.getItem(9));
	}

	/**
	 * Name of the target ShipCore. It is set by createNewShip after a launch and by slot 14
	 * clicks. A null value makes the next launch consume a Ship Core and build a new ship.
	 */
	private String linkedShip = null;
	
	private String getIcon(boolean bool)
	{
		if (!bool)
			return MineItems.xMark;
		return MineItems.checkMark;
	}

	/**
	 * Maps a checklist key to its test. Any key other than the four known ones returns false.
	 * Parts and Fuel sum all matching input stacks, so two stacks of 64 give 128 and count as
	 * ready.
	 */
	private boolean isReady(String what)
	{
		if (what.equals("Solid"))
			return hasFoundation();
		if (what.equals("Clear"))
			return hasClearence();
		if (what.equals("Parts"))
			{
				if (getRocketParts() >= 100)
					return true;
				return false;		
			}
		if (what.equals("Fuel"))
			{
				if (getRocketFuel() >= 100)
					return true;
				return false;		
			}
		
		return false;
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		
	}

	/**
	 * The cooldown counts down on every call, whether or not a rocket is waiting. The launch
	 * sequence runs only while a rocket is spawned, a player is within 32 blocks, the cooldown is
	 * done, an adjacent wire is powered and all four checks pass.
	 */
	@Override
	public void action()
	{
		if (cooldown > 0)
			cooldown--;
		
		
		if (rocketSpawned && TUMaths.isPlayerNearby(getLocation(), 32))
			{
				if (cooldown <= 0 && isNearbyRedstonePowered(getLocation()) && isReady("Solid") && isReady("Clear") && isReady("Parts") && isReady("Fuel"))
					{
						
						// Exactly 100 of each item is removed. Any surplus stays in the inventory
						// for the next launch.
						TUMaths.removeStackAmount(getInventory(), MineItems.getIndustrialItem("Rocket Parts"), 100);
						TUMaths.removeStackAmount(getInventory(), MineItems.getIndustrialItem("Rocket Fuel"), 100);
						
						// Must run before travelToShip, because a new ship sets linkedShip and
						// travelToShip returns early while linkedShip is null.
						createNewShip(); //Before actually launching.
						launchRocket(getRocketEntities());
						travelToShip();
						// Cleared after launch so that the next launch needs a new spawn click in
						// the UI.
						rocketSpawned = false;
					}
			}
	}

	/**
	 * Does nothing while a ship is linked, or when no Ship Core is in the inputs. Otherwise it
	 * consumes one core and moves the shared ShipCore.lastX 600 blocks along, so each new ship
	 * gets its own spot in the space world at y 100, z 0. For example, a lastX of 1200 places the
	 * next ship at x 1800.
	 */
	public void createNewShip()
	{
		if (linkedShip != null)
			return;
		
		ItemStack stack = getCoreStack();
		if (stack != null)
			{
				// Reduces the inventory stack returned by getCoreStack. A stack of 1 drops to 0.
				stack.setAmount(stack.getAmount() - 1);
				ShipCore.lastX = ShipCore.lastX + 600;
				Location spaceLoc = new Location(Bukkit.getWorld("MT_world_space"), ShipCore.lastX, 100, 0);
				
				ShipCore core = new ShipCore(spaceLoc, getLocation());
				this.linkedShip = core.getShipName();
				
				// Lays a 5x5 smooth stone floor at y 99, directly under the core at y 100.
				for (int x=-2;x<=2;x++)
					for (int z=-2;z<=2;z++)
						{
							Location loc = new Location(spaceLoc.getWorld(), spaceLoc.getX() + x, 99 , spaceLoc.getZ() - z);
							loc.getBlock().setType(Material.SMOOTH_STONE);
						}
				
				// The placer is assigned before compute() runs.
				core.setPlacerUUID(getPlacerUUIDString());
				core.compute();
			}
	}

	/**
	 * Returns the first input stack recognised as a Ship Core, or null. createNewShip decrements
	 * the stack it returns.
	 */
	public ItemStack getCoreStack()
	{
		for (ItemStack stack : getInputItems())
			{
				if (MineItems.isIndustrialItem(stack, "Ship Core"))
					return stack;
			}
		return null;
	}

	/**
	 * Teleports players within a squared distance of 50 (about 7.07 blocks) to one block above the
	 * linked core. With sharedRocketLaunch on, only the placer and players their PlayerData marks
	 * as shared are moved, and no one is moved when that data is missing. With it off, every
	 * player in range is moved.
	 */
	public void travelToShip()
	{
		//Move nearby players to the linked ship.
		
		PlayerData pd = null;
		// The placer's data is looked up before the linkedShip check. It is only used in the
		// shared-launch branch.
		if (getPlacerUUID() != null)
			pd = PlayerData.getPlayerData(getPlacerUUID().toString());
		
		if (linkedShip == null)
			return;
		ShipCore core = ShipCore.getCoreByName(linkedShip);
		if (core != null)
			{
				for (Player player : getLocationREADONLY().getWorld().getPlayers())
					{
						if (player.getLocation().distanceSquared(getLocationREADONLY()) <= 50)
							{
								if (MineMain.sharedRocketLaunch)
									{
										if (pd != null)
											if (pd.isShared(player.getUniqueId()) || getPlacerUUID().equals(player.getUniqueId()))
												player.teleport(core.getLocation().add(0,1,0));
									}
								else
									{
										player.teleport(core.getLocation().add(0,1,0));
									}
							}
					}

			}
	}
	
	@Override
	public void onDeviceRemove()
	{
		//If the device was removed, kill any rocket entities.
		removeRocketEntity();
	}

	/**
	 * Set when the spawn command is dispatched and cleared after a launch. It gates both the spawn
	 * click and the launch in action().
	 */
	private boolean rocketSpawned = false;
	
	/**
	 * Set to 30 by launchRocket and reduced by one on each action() call. While it is above zero,
	 * spawn clicks are ignored without a message and no launch happens.
	 */
	private int cooldown = 0;
	
	/**
	 * Slot 12 spawns the rocket or explains why it cannot. Slot 14 cycles the target ship. Both
	 * refresh the UI afterwards.
	 */
	@Override
	public void onUIClick(InventoryClickEvent event)
	{
		if (event.isLeftClick() && event.getSlot() == 12)
			{
				if (cooldown > 0)
					return;
				
				if (getLastCrowding() > 0)
					{
						MineUtil.sendWarning(event.getWhoClicked(),  LocaleUtil.messageText("Rocket_Silo_Close"));
						return;
					}
				
				boolean solid = isReady("Solid");
				boolean clear = isReady("Clear");
				boolean parts = isReady("Parts");
				boolean fuel = isReady("Fuel");
				
				if (!rocketSpawned)
					{
						if (solid && clear && parts && fuel)
							{
								//Spawn in a rocket.
								ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
								
								// The rocket is summoned at y+2, the first layer above the pad,
								// centred on the silo's column.
								int x = getLocation().getBlockX();
								int y = getLocation().getBlockY() + 2;
								int z = getLocation().getBlockZ();
								
								// The summon command is wrapped in "execute in <world key> run" so
								// that the console runs it in the silo's own world.
								String exePart = "execute in " + getLocationREADONLY().getWorld().getKey().toString() + " run ";
								
								String summonCommand = "summon block_display " + x + " " + y + " " + z + " {Passengers:[{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0.25f,0f,0f,-1f,0f,7.8406f,0f,0.875f,0f,0f,2f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0.25f,0f,0f,0.75f,0f,7.8406f,0f,0.875f,0f,0f,2f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0f,0f,-1.5f,0.75f,0f,7.8406f,0f,0.875f,0.25f,0f,0f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0f,0f,-1.5f,0.75f,0f,7.8406f,0f,0.875f,0.25f,0f,0f,0.75f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[1f,0f,0f,-2f,0f,1.7578f,0f,0.125f,0f,0f,1.7712f,-0.885f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[1.4142f,-0.7071f,0f,-0.9375f,1.4142f,0.7071f,0f,3.6875f,0f,0f,1.2f,-0.6f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,-1f,0f,-0.64f,3f,0f,0f,1.375f,0f,0f,1.25f,-0.625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[1.125f,0f,0f,-2.0625f,0f,0.4395f,0f,0f,0f,0f,1.85f,-0.93f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[1f,0f,0f,0.9767f,0f,1.7578f,0f,0.125f,0f,0f,1.7712f,-0.885f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[1.4142f,0.7071f,0f,-0.5f,-1.4142f,0.7071f,0f,5.1017f,0f,0f,1.2f,-0.6f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,1f,0f,0.6167f,-3f,0f,0f,4.375f,0f,0f,1.25f,-0.625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[1.125f,0f,0f,0.9142f,0f,0.4395f,0f,0f,0f,0f,1.85f,-0.93f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[0f,0f,-1.7712f,0.8925f,0f,1.7578f,0f,0.125f,1f,0f,0f,-2f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[0f,0f,-1.2f,0.6075f,1.4142f,0.7071f,0f,3.6875f,1.4142f,-0.7071f,0f,-0.9375f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,0f,-1.25f,0.6325f,3f,0f,0f,1.375f,0f,-1f,0f,-0.64f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[0f,0f,-1.85f,0.9375f,0f,0.4395f,0f,0f,1.125f,0f,0f,-2.0625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[0f,0f,1.7712f,-0.8925f,0f,1.7578f,0f,0.125f,-1f,0f,0f,1.9375f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[0f,0f,1.2f,-0.6075f,1.4142f,0.7071f,0f,3.6875f,-1.4142f,0.7071f,0f,0.875f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,0f,1.25f,-0.6325f,3f,0f,0f,1.375f,0f,1f,0f,0.5775f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[0f,0f,1.85f,-0.9375f,0f,0.4395f,0f,0f,-1.125f,0f,0f,2f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[2f,0f,0f,-1f,0f,0.42f,0f,8.71f,0f,0f,2f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[2.25f,0f,0f,-1.125f,0f,2.2969f,0f,9.125f,0f,0f,2.25f,-1.125f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[1.1313f,-1.1364f,0f,0f,1.1313f,1.1364f,0f,10.25f,0f,0f,2.0869f,-1.0625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[2f,0f,0f,-1f,0f,0.1f,0f,0.8125f,0f,0f,2f,-1f,0f,0f,0f,1f]}],tag:MT-Rocket}";
								
								Bukkit.dispatchCommand(console, exePart + summonCommand);
								
								// Marked as spawned as soon as the command is dispatched. The
								// command's result is not checked.
								rocketSpawned = true;
								
								getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_PISTON_EXTEND, 2f, (float) 0.5);	
								
								// A second sound plays 10 ticks after the first.
								Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
									getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_COPPER_PLACE, 2f, (float) 0.5);
								}, 10);
							}
						else
							MineUtil.sendWarning(event.getWhoClicked(), "Cannot spawn rocket yet, check diagnostics.");
					}
				else
					{
						// In this branch rocketSpawned is already true, so the message depends
						// only on the four checks.
						if (solid && clear && parts && fuel && rocketSpawned)
							MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("Rocket_Silo_Redstone"));
						else
							MineUtil.sendWarning(event.getWhoClicked(), LocaleUtil.messageText("Rocket_Silo_Not_Ready"));
					}
				updateUI();
			}

		if (event.isLeftClick() && event.getSlot() == 14)
			{
				// Advances to the core after the current one. Past the last core the result is
				// null, which selects "None (Create New Ship)".
				ShipCore sc = getNextEntry(ShipCore.getCores(getPlacerUUID(), getLocation()), ShipCore.getCoreByName(linkedShip));
				if (sc != null)
					linkedShip = sc.getShipName();
				else
					linkedShip = null;
				getLocation().getWorld().playSound(getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);	
				updateUI();
			}
	}
	
	/**
	 * Cycles through the list with null as an extra final step. A null or empty list gives null. A
	 * null or unlisted current gives the first element, and the last element gives null. With [A,
	 * B, C] the order is null → A → B → C → null. The current value is matched by indexOf, which
	 * uses equals.
	 */
	public static <T> T getNextEntry(List<T> list, T current)
	{
		if (list == null || list.isEmpty())
			return null;

		if (current == null)
			return list.get(0);

		int index = list.indexOf(current);
		if (index == -1)
			return list.get(0);
		
		if (list.size() - 1 == index)
			return null;
		
		int nextIndex = (index + 1) % list.size();

		return list.get(nextIndex);
	}

	/**
	 * Collects every block display within 3 blocks on each axis of the silo's location. Entities
	 * are selected by type only, so any block display in that box is included.
	 */
	public List<BlockDisplay> getRocketEntities()
	{
		List<BlockDisplay> ents = new ArrayList<BlockDisplay>();

		List<Entity> nearbyEntities = (List<Entity>) getLocation().getWorld().getNearbyEntities(getLocation(), 3, 3, 3);
		for (Entity entity : nearbyEntities)
			{
				if (entity.getType().equals(EntityType.BLOCK_DISPLAY))
					ents.add((BlockDisplay) entity);
			}

		return ents;
	}

	/**
	 * Removes every entity returned by getRocketEntities. Used when the device is removed.
	 */
	public void removeRocketEntity()
	{
		for (Entity entity : getRocketEntities())
			{
				entity.remove();
			}
	}

	/**
	 * Sums across all input stacks, so the total can exceed the 100 that one launch consumes.
	 */
	public int getRocketParts()
	{
		int amount = 0;
		for (ItemStack stack : getInputItems())
			{
				if (MineItems.isIndustrialItem(stack, "Rocket Parts"))
					{
						amount += stack.getAmount();
					}
			}
		return amount;
	}
	
	public int getRocketFuel()
	{
		int amount = 0;
		for (ItemStack stack : getInputItems())
			{
				if (MineItems.isIndustrialItem(stack, "Rocket Fuel"))
					{
						amount += stack.getAmount();
					}
			}
		return amount;
	}

	/**
	 * Shared by all silos. launchRocket adds each launched display here, so
	 * removeAllTravelingRocketEntities can remove all of them at once.
	 */
	private static ArrayList<BlockDisplay> rocketRemovalEntities = new ArrayList<BlockDisplay>();
	
	public static void removeAllTravelingRocketEntities()
	{
		for (BlockDisplay display : rocketRemovalEntities)
			display.remove();
	}
	
	/**
	 * Registers the displays for global removal, starts the 30-step cooldown and fires a
	 * RocketLaunchEvent before any flight begins. The flight, the pad-heat effect and the
	 * scheduled removal of the displays all start inside the delayed task.
	 */
	public void launchRocket(List<BlockDisplay> displays)
	{
		int removeAfter = 200;
		rocketRemovalEntities.addAll(displays);
		cooldown = 30;
		Bukkit.getServer().getPluginManager().callEvent(new RocketLaunchEvent(this));
		
		getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_VAULT_REJECT_REWARDED_PLAYER, 2f, (float) 0.25);		
		// The flight starts 20 ticks after the launch sound. Both tasks start together, and the
		// displays are removed removeAfter (200) ticks later.
		Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
			getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_MINECART_RIDING, 5, (float) 0.5);
			
			// These starting, step and maximum values are passed to RocketFlightTask as given.
			double initialYIncrement = 0.0;
			double acceleration = 0.05;
			double maxYIncrement = 100;

			// The flight task runs every 2 ticks. The pad-heat task runs every 20 ticks,
			// which is once per second.
			new RocketFlightTask(this, initialYIncrement, acceleration, maxYIncrement, displays, removeAfter).runTaskTimer(MineMain.getPlugin(), 0L, 2L);
			
			new LaunchPadHeatTask(this).runTaskTimer(MineMain.getPlugin(), 0L, 20L);
			
			Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
				for (BlockDisplay display : displays)
					{
						display.remove();
					}					
			}, removeAfter);
			
		}, 20);
		

	}
	
	/**
	 * Runs once per tick, from tick 0 through tick duration, then cancels itself. The count
	 * reaches its cap of 10 at tick 10 and the speed reaches 1 at tick 50. The emitter sinks 0.08
	 * blocks per tick, then 0.10 per tick once past half the duration. With a duration of 40, tick
	 * 21 gives a y offset of -2.1.
	 */
	public static void emitFireParticles(BlockDisplay display, int duration, int thrusterNumber)
	{
		new BukkitRunnable()
		{
			int tick = 0;

			private boolean fireadjusted = false;
			private Location offset = display.getLocation();
			
			{
				if (thrusterNumber == 1)
					offset = new Location(display.getWorld(), 1.5, -1, 0);
				if (thrusterNumber == 2)
					offset = new Location(display.getWorld(), -1.5, -1, 0);
				if (thrusterNumber == 3)
					offset = new Location(display.getWorld(), 0, -1, 1.5);
				if (thrusterNumber == 4)
					offset = new Location(display.getWorld(), 0, -1, -1.5);
			}
			
			@Override
			public void run()
			{
				if (tick > duration)
					{
						cancel();
						return;
					}

				int particleCount = Math.min(10, tick / 1); // Increase particle count over time, capped at 10
				double speed = Math.min(1, tick * 0.02); // Increase speed over time, capped at 1

				double yoffset = -0.08 * tick;
				
				// Once fireadjusted is set, the steeper drop stays in effect for every later tick.
				if (fireadjusted || tick > (duration / 2))
					{
						yoffset = -0.10 * tick;
						fireadjusted = true;
					}
				
				for (int i = 0; i < particleCount; i++) 
					{
						Vector direction = new Vector(TUMaths.rollRange(-0.15, 0.15), -1, TUMaths.rollRange(-0.15, 0.15)).multiply(speed);
						
						// With a count of 0, Bukkit treats the three offset values as a direction
						// and the following value as speed, so each flame moves instead of
						// scattering.
						display.getWorld().spawnParticle(Particle.FLAME, display.getLocation().add(offset).add(0, yoffset, 0), 0, 
								 												direction.getX() + TUMaths.rollRange(-0.1, 0.1), 
								 												direction.getY() + TUMaths.rollRange(0.0, -1.0), 
								 												direction.getZ() + TUMaths.rollRange(-0.1, 0.1), 
								 											speed, null, true);
						// Large smoke is added for even i and campfire smoke for multiples of 4.
						// With 10 particles this gives 5 large smoke and 3 campfire smoke.
						if (TUMaths.isMultipleOf(i, 2))
							{
								display.getWorld().spawnParticle(Particle.LARGE_SMOKE, display.getLocation().add(offset).add(0, yoffset, 0), 0, 
										direction.getX() + TUMaths.rollRange(-0.1, 0.1), 
										direction.getY() + TUMaths.rollRange(0.0, -1.0),  
										direction.getZ() + TUMaths.rollRange(-0.1, 0.1), 
										speed, null, true);
								if (TUMaths.isMultipleOf(i, 4))
									{
										display.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, display.getLocation().add(offset).add(0, yoffset, 0), 0, 
									 										 		direction.getX() + TUMaths.rollRange(-1, 1), 
									 										 		direction.getY() + TUMaths.rollRange(0.0, -1.0),  
									 										 		direction.getZ() + TUMaths.rollRange(-1.0, 1.0), 
									 											speed * 0.05, null, true);
									}
							}
					}

				tick++;
			}
		}.runTaskTimer(MineMain.getPlugin(), 0, 1);
	}

	/**
	 * Places particleCount particles on a circle of the given radius at the centre's height. Each
	 * angle is evenly spaced plus a random offset. A count of 0 makes each particle travel along
	 * the outward unit vector at the given speed. The quick flag chooses the cosy smoke variant
	 * over the signal smoke.
	 */
	public static void spawnExpandingSmokeRing(Location center, double radius, int particleCount, double speed, boolean quick)
	{
		World world = center.getWorld();
		if (world == null)
			return;

		for (int i = 0; i < particleCount; i++)
			{
				double angle = 2 * Math.PI * i / particleCount;
				angle += TUMaths.rollRange(0, 90);
				double x = center.getX() + radius * Math.cos(angle);
				double z = center.getZ() + radius * Math.sin(angle);
				Location particleLocation = new Location(world, x, center.getY(), z);

				Vector direction = particleLocation.toVector().subtract(center.toVector()).normalize();

				if (!quick)
					world.spawnParticle(Particle.CAMPFIRE_SIGNAL_SMOKE, particleLocation, 0, direction.getX(), direction.getY(), direction.getZ(), speed);
				else
					world.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, particleLocation, 0, direction.getX(), direction.getY(), direction.getZ(), speed);
			}
	}
	
	/**
	 * Spawns particles at random points within a disc. Each one moves straight up at upwardSpeed.
	 * Because the distance is uniform in radius, points cluster toward the centre.
	 */
	public static void spawnRisingAsh(Location center, double radius, int particleCount, double upwardSpeed)
	{
		World world = center.getWorld();
		if (world == null)
			return;

		Random random = new Random();

		for (int i = 0; i < particleCount; i++)
			{
				// Calculate random angle
				double angle = random.nextDouble() * 2 * Math.PI;

				// Calculate random distance from the center within the specified radius
				double distance = random.nextDouble() * radius;

				// Calculate x and z offsets based on angle and distance
				double xOffset = Math.cos(angle) * distance;
				double zOffset = Math.sin(angle) * distance;

				// Determine particle location
				Location particleLocation = center.clone().add(xOffset, 0, zOffset);

				// Spawn ash particle rising upwards
				world.spawnParticle(Particle.LARGE_SMOKE, particleLocation, 0, 0, upwardSpeed, 0, 0);
			}
	}

	/**
	 * The pad is the 25 blocks one layer above the silo. Every one of them must report isSolid.
	 */
	public boolean hasFoundation()
	{
		List<Block> foundationBlocks = getBlocksInSquare(getLocation().add(0, 1, 0));
		for (Block block : foundationBlocks)
			{
				if (!block.getType().isSolid())
					return false;
			}
		return true;
	}

	/**
	 * Each pad block has roughly a one-in-three chance of degrading. Solid blocks other than
	 * bedrock step down a chain: grass to dirt to gravel to air, stone and smooth stone to
	 * cobblestone, cobblestone and glass to air, and anything else to cobblestone. The changes are
	 * staggered, the first at 5 ticks and each later one 5 to 10 ticks after the previous.
	 */
	public void cookBlocks()
	{
		long delay = 5l;
		for (Block block : getBlocksInSquare(getLocation().add(0, 1, 0)))
			{
				if (TUMaths.rollRange(0, 99) <= 33)
					{
						if (block.getType().isSolid() && !block.getType().equals(Material.BEDROCK))
							{
								Material newType = Material.COBBLESTONE;
								if (block.getType().equals(Material.GRASS_BLOCK))
									newType = Material.DIRT;
								if (block.getType().equals(Material.DIRT))
									newType = Material.GRAVEL;
								if (block.getType().equals(Material.GRAVEL))
									newType = Material.AIR;
								
								if (block.getType().equals(Material.SMOOTH_STONE))
									newType = Material.COBBLESTONE;
								if (block.getType().equals(Material.STONE))
									newType = Material.COBBLESTONE;
								if (block.getType().equals(Material.COBBLESTONE))
									newType = Material.AIR;
									
								
								if (block.getType().equals(Material.GLASS))
									newType = Material.AIR;
								
								// The lambda needs an effectively final copy of newType.
								Material fType = newType;
								Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
									block.setType(fType);
									if (!fType.equals(Material.AIR))
										{
											// A block that does not become air gets fire above it
											// with roughly a one-in-five chance.
											if (TUMaths.rollRange(0, 99) <= 20)
												block.getRelative(BlockFace.UP).setType(Material.FIRE);
										}
								}, delay);
								delay += TUMaths.rollRange(5, 10);
							}
					}
			}
	}

	
	/**
	 * Checks the layer directly above the pad, the same 5x5 footprint two blocks above the silo.
	 */
	public boolean hasClearence()
	{
		List<Block> clearenceBlocks = getBlocksInSquare(getLocation().add(0, 2, 0));
		for (Block block : clearenceBlocks)
			{
				// Anything above the pad blocks full sky light
				if (block.getLightFromSky() != 15)
					return false;
				}
		return true;
	}

	/**
	 * Returns the 25 blocks from x and z -2 to 2 at the centre's y, ordered by x and then by z.
	 * The centre is cloned, so the caller's location is not changed.
	 */
	public List<Block> getBlocksInSquare(Location center)
	{
		List<Block> blocks = new ArrayList<>();

		// Collect every block of the 5x5 square around the center
		for (int x = -2; x <= 2; x++)
			{
				for (int z = -2; z <= 2; z++)
					{
						// Get the block at the current coordinates
						Block block = center.getWorld().getBlockAt(center.clone().add(x, 0, z));
						blocks.add(block); // Store the block
					}
			}

		return blocks;
	}

	/**
	 * Checks only the four horizontal neighbours at the same height. Only a redstone wire with
	 * power above zero counts; other powered blocks are ignored.
	 */
	public boolean isNearbyRedstonePowered(Location location)
	{
		// Define directions for checking adjacent redstone wires
		int[][] offsets = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

		for (int[] offset : offsets)
			{
				Location check = location.clone().add(offset[0], 0, offset[1]);
				Block block = check.getBlock();

				if (block.getType() == Material.REDSTONE_WIRE)
					{
						RedstoneWire wire = (RedstoneWire) block.getBlockData();
						if (wire.getPower() > 0)
							{
								return true; // Redstone wire is powered
							}
					}
			}

		return false; // No adjacent powered redstone wires found
	}

	/**
	 * Registers the class under its spaced name, adds its stack to the manufacturing menu and
	 * defines an advanced recipe of three each of three industrial items. The throwaway devices
	 * with null locations only supply the item stack.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, RocketSilo.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.MANUFACTORING, new RocketSilo(null).getDeviceStack(), false);
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Low Density Structure", 3));
		ings.add(MineItems.getIndustrialItem("Electric Engine Unit", 3));
		ings.add(MineItems.getIndustrialItem("Processing Unit", 3));
		RecipeUtils.addDefaultRecipe(new RocketSilo(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
	}

}
