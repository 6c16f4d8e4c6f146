/*
 * Lets a powered device clear logs, roots and optionally leaves from a box around itself, breaking
 * at most one block per action with an axe from its input slots. The first working action builds a
 * fixed set of scan locations. Whenever the pending list logSpots is empty, it is refilled by
 * scanning those locations, logs and roots first and then leaves. Each action walks logSpots,
 * drops spots that are stale or where building is not allowed, and breaks the first valid spot.
 * Breaking wears the axe and either puts one item of the block's type into an output slot or rolls
 * a chance leaf drop. An empty scan starts a 60-action cooldown before the next scan.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class AutoLogger extends Device
{

	private static final long serialVersionUID = 7571974070728037021L;

	public AutoLogger(Location loc)
	{
		super(loc);
		
		setMaterial("OAK_SLAB");
		
		deviceName = "Auto Logger";
		
		setActionTimer(1);
		
		setGridRange(5);
		
		setUseUI(true);
		
		setRefreshInv(false);

		setIdlePower(1);
		setActionPower(3);
		
		useAutoSlots();

		setPollutionGen(5);
		
	}

	// Additional Info
	
	@Override
	public ArrayList<String> stackDescription() 
	{
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- Will break nearby logs!");
		lore.add("- This requires any axe to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		lore.add("- Each item collected is placed into its own output slot.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Will break any log in a 21x21x21 area.");
		
		return lore;
	}
	

	// -------------------------------------------------------------------------------------------
	//										UI UPDATE
	// -------------------------------------------------------------------------------------------
	

	@Override
	public void updateUI() 
	{
		useAutoUI();
	}
	
	// -------------------------------------------------------------------------------------------
	//											UPDATE
	// -------------------------------------------------------------------------------------------
	
	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer, Material.GOLDEN_AXE, 0.5);  
	}

	private transient Item item = null;
	
	@Override
	public void cleanup() 
	{
		if(item != null)
		{
			item.remove();
		}
	}
	
	// -------------------------------------------------------------------------------------------
	//											ACTIONS
	// -------------------------------------------------------------------------------------------
	
	public void resetCooldown()
	{
		// Zeroing the cooldown makes the next action rescan at once if logSpots is empty.
		logScanCooldown = 0;
	}
	
	private transient Location logCorner1 = null;
	private transient Location logCorner2 = null;
	
	private transient HashSet<Location> scanLoctions = new HashSet<Location>();
	
	/**
	 * Unlike the location fields, the cooldown is not transient, so it is kept through
	 * serialization. logSpots is transient, which is why it is null-checked before use.
	 */
	private int logScanCooldown = 0;
	private transient ArrayList<Location> logSpots = new ArrayList<Location>();
	
	@Override
	public void action()
	{
		if(isPowered())
		{
			// -------------------------------------------------------------------------------------------
			// 											LOAD CHECK
			// -------------------------------------------------------------------------------------------
			
			boolean chunkLoaded = TUMaths.isPlayerNearby(getLocation(), MineMain.chunkViewDistance);
			
			// This returns without setting a fail reason, so the last reason shown stays in place.
			if(!chunkLoaded)
			{
				return;
			}
			
			// -------------------------------------------------------------------------------------------
			//										OTHER CHECKS
			// -------------------------------------------------------------------------------------------
			
			if(getOutputSlot() == -1)
			{
				setFailReason("No output space");
				
				return;
			}
			
			if(logScanCooldown > 0)
			{
				// The message shows the value before the decrement. A cooldown of 60 therefore
				// takes 60 actions to clear.
				setFailReason("Log Scan in " + logScanCooldown + "s");
				
				logScanCooldown--;
				
				return;
			}
			
			boolean playSound = false;
			
			boolean leafSound = false;
			
			// farDistance only controls the particles and the sound; work happens regardless.
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.farDistance);
			
			if(getGrid().hasPower(getActionPower()))
			{
				ArrayList<ItemStack> axes = new ArrayList<ItemStack>();
				
				for(ItemStack stack : getInputItems())
				{
					// Matching is by material name: IRON_AXE matches, but DIAMOND_PICKAXE does
					// not, because "AXE" there follows "K" rather than an underscore.
					if(TUItems.isValid(stack) && stack.getType().toString().contains("_AXE"))
					{
						axes.add(stack);
					}
				}
				
				if(axes.size() == 0)
				{
					if(playerNear)
					{
						spawnInactiveParticles();
					}
					
					setFailReason("Missing axes");
					
					return;
				}
				
				// -------------------------------------------------------------------------------------------
				//									DETERMINE AREA
				// -------------------------------------------------------------------------------------------
					
				if(logCorner1 == null)
				{
					// The box spans offsets of -10 to +10 on x and z and -10 to +15 on y around
					// the device.
					logCorner1 = getLocation();
					logCorner1.setX(logCorner1.getX() - 10);
					logCorner1.setZ(logCorner1.getZ() - 10);
					logCorner1.setY(logCorner1.getY() - 10);
					
					logCorner2 = getLocation();
					logCorner2.setX(logCorner2.getX() + 10);
					logCorner2.setZ(logCorner2.getZ() + 10);
					logCorner2.setY(logCorner2.getY() + 15);
					
					// The locations are built once and reused by every later scan until logCorner1
					// is null again after deserialization.
					scanLoctions = new HashSet<Location>(MineUtil.generateLocationsInArea(logCorner1, logCorner2));
				}
				
				// -------------------------------------------------------------------------------------------
				//										FIND LOGS
				// -------------------------------------------------------------------------------------------
				
				if(logSpots == null)
				{
					logSpots = new ArrayList<Location>();
				}
				
				// *********************************************** //
				// 				SETUP AREA SCAN
				// *********************************************** //
				
				if(logSpots.size() == 0)
				{
					HashSet<Location> logLocations = new HashSet<Location>();
					
					HashSet<Location> leaveLocations = new HashSet<Location>();
					
					for(Location location : scanLoctions)
					{
						if(location.getBlock().getType().toString().contains("_LOG") || location.getBlock().getType().toString().contains("_ROOTS"))
						{
							logLocations.add(location);
						}
						else if(MineMain.autoLoggerBreaksLeaves && location.getBlock().getType().toString().contains("_LEAVES"))
						{
							leaveLocations.add(location);
						}
					}
					
					// Logs and roots go in ahead of leaves, so trunks are cleared before leaves.
					// The order within each group follows HashSet iteration.
					logSpots.addAll(logLocations);
					logSpots.addAll(leaveLocations);
				}
				
				// *********************************************** //
				//				INTERPRET RESULTS
				// *********************************************** //
				
				if(logSpots.size() == 0)
				{
					// An empty scan waits 60 actions before scanning again.
					logScanCooldown = 60;
				}
				else
				{					
					Location brokenSpot = null;
					
					ArrayList<Location> noLongerLogs = new ArrayList<Location>();
					
					for(Location spot : logSpots)
					{
						if(axes.size() <= 0 || !getGrid().hasPower(getActionPower()) || getOutputSlot() == -1)
						{
							break;
						}
						
						// Spots where building is refused are dropped and only come back with the
						// next full rescan.
						if(!MinetorioListener.canBuild(this, spot))
						{
							noLongerLogs.add(spot);
							
							continue;
						}
						
						boolean isLeafBreak = false;
						
						if(MineMain.autoLoggerBreaksLeaves && spot.getBlock().getType().toString().contains("_LEAVES"))
						{
							isLeafBreak = true;
						}
						
						// The block may have changed since the scan, for example broken by a
						// player, so spots that no longer hold a log, roots or (when allowed)
						// leaves are discarded.
						if(!spot.getBlock().getType().toString().contains("_LOG") && !spot.getBlock().getType().toString().contains("_ROOTS") && !isLeafBreak)
						{
							noLongerLogs.add(spot);
							
							continue;
						}
						
						brokenSpot = spot;
						
						getGrid().consumePower(this, getActionPower());
						
						setConsumingPower(true);
						
						// The first axe found in the inputs always takes the wear.
						ItemStack axe = axes.get(0);
						
						// leaves only wear the axe one time in ten
						if(isLeafBreak)
						{
							if(TUMaths.rollRange(0, 9) == 0)
							{
								MineUtil.damageItemStack(axe, spot, getInventory());
							}
						}
						else
						{
							MineUtil.damageItemStack(axe, spot, getInventory());
						}
						
						if(!isLeafBreak)
						{
							// The item type is read from the block before it is set to air below;
							// one block gives one item, so an OAK_LOG block gives one OAK_LOG.
							ItemStack logStack = new ItemStack(spot.getBlock().getType());
							
							getInventory().setItem(getOutputSlot(), logStack);
							
							logItem(logStack);
						}
						else
						{
							leafSound = true;
							
							ItemStack drop = null;
							
							// The three drop rolls form a chain in which each runs only if no
							// earlier roll produced a drop: sticks first, then a sapling, then an
							// apple. Leaves therefore yield at most one drop.
							if(drop == null)
							{
								if(TUMaths.rollRange(0, 99) <= 1)
								{
									drop = new ItemStack(Material.STICK, TUMaths.rollRange(1, 2));
								}
							}
							if(drop == null)
							{
								if(TUMaths.rollRange(0, 99) <= 1)
								{
									// The sapling is found by renaming the leaf material, so
									// OAK_LEAVES becomes OAK_SAPLING. If no material has that
									// name, matchMaterial gives null and no sapling drops.
									Material leaveMaterial = Material.matchMaterial(spot.getBlock().getType().toString().replace("_LEAVES", "_SAPLING"));
									
									if(leaveMaterial != null)
									{
										drop = new ItemStack(leaveMaterial, TUMaths.rollRange(1, 2));
									}
								}
							}
							if(drop == null)
							{
								if(TUMaths.rollRange(0, 199) <= 0)
								{
									if(spot.getBlock().getType().equals(Material.OAK_LEAVES) || spot.getBlock().getType().equals(Material.DARK_OAK_LEAVES))
									{
										drop = new ItemStack(Material.APPLE);
									}
								}
							}
							
							if(drop != null)
							{
								// Leaf drops are spawned in the world at the block's center rather
								// than placed in the inventory.
								spot.getWorld().dropItem(TUMaths.centerLocation(spot.getBlock().getLocation(), 0.5), drop);
							}
						}
						
						// The block is set to air directly instead of being broken, so the game
						// spawns no drops of its own.
						spot.getBlock().setType(Material.AIR);
						
						brokenSpot = spot;
						
						if(playerNear)
						{
							playSound = true;
							
							MineUtil.spawnParticleLine
							(
								TUMaths.centerLocation(getLocation(), 0.8),
								spot.getBlock().getRelative(BlockFace.UP).getLocation(), 
								Particle.ASH, 
								1, 
								0.25
							);
						}
						
						
						// Only one block is broken per action.
						break;
					}
					
					// Removal waits until the loop is done, because removing from logSpots while
					// iterating over it would throw a ConcurrentModificationException.
					for(Location spot : noLongerLogs)
					{
						logSpots.remove(spot);
					}
					
					if(brokenSpot != null)
					{
						logSpots.remove(brokenSpot);
					}
				}
				
			}
			
			if(playSound)
			{
				Sound sound = Sound.BLOCK_WOOD_BREAK;
				
				// Only one block is broken per action, so only one of the two sounds can apply.
				if(leafSound)
				{
					sound = Sound.BLOCK_AZALEA_LEAVES_BREAK;
				}
				
				getLocation().getWorld().playSound(getLocation(), sound, 1.0f, 1.0f);
			}
		}
	}

}
