/*
 * Teleporter device that links one-way to another teleporter of its kind through a stored location
 * string, and prices each jump by distance. Linking takes two wire-tool right clicks. The first
 * stores this teleporter in a static map keyed by player UUID. The second, on a different
 * teleporter, writes the clicked block's location into the stored teleporter's attached field, and
 * the map entry is then removed. action() runs its work only while the device is powered: it
 * clears a link whose target device is gone and recomputes lastTPPrice, which extraInfoLore
 * displays. isAttached, canTeleport and teleport all read that link through getAttachedLocation,
 * which caches the parsed location until setAttached changes it.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Spaceship.ShipCore;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.PlanetHandler;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class HumanTeleporter extends Device {

	private static final long serialVersionUID = 7111971120728037017L;
	
	private transient Item item;
	
	public HumanTeleporter(Location loc) {
		super(loc);
		this.setMaterial("CHISELED_STONE_BRICKS");
		this.deviceName = "Human Teleporter";
		this.setActionTimer(1);
		this.setGridRange(5);
		this.setUseUI(true);
		this.setRefreshInv(false);
		this.setIdlePower(3);
		this.setActionPower(1);
		this.useAutoSlots();
		this.updateDeviceHeadItem();
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		this.visualIconUpdate(nearbyPlayer, Material.ENDER_PEARL, 1);
	}
	
	@Override
	public ArrayList<String> stackDescription(){
		
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Teleports players to another Human Teleporter.");
		lore.add("- You can attach them using a wire tool!");
		lore.add("- Power usage changes based on distance.");
		
		// A range of -1 means no limit, matching the range check in onWireRightClick.
		if(MineMain.humanTeleportRange != -1) {
			lore.add("- Has a max range of " + MineMain.humanTeleportRange + " blocks.");
		}
		
		return lore;
	}
	
	@Override
	public void updateUI(){
		this.useAutoUI();
	}
	
	@Override
	public ArrayList<String> extraInfoLore() {
		
		ArrayList<String> lore = TUItems.basicLore(
				MineUtil.colon(" Teleport Power", ""+lastTPPrice));
		
		return lore;
	}
	
	@Override
	public void cleanup() {
		// cleanup removes the display item only when one has been set.
		if(item != null) {
			item.remove();
		}
	}
	
	
	
	/**
	 * Shared by every teleporter: it maps a player to the teleporter they clicked first, and the
	 * entry stays until they click a different teleporter.
	 */
	private static HashMap<UUID, HumanTeleporter> selecting = new HashMap<UUID, HumanTeleporter>();
	
	@Override
	public boolean onWireRightClick(PlayerInteractEvent event) {
		
		// First click: remember the source teleporter and wait for the second click.
		if(!selecting.containsKey(event.getPlayer().getUniqueId())) {
			selecting.put(event.getPlayer().getUniqueId(), this);
			
			MineUtil.sendMessage(event.getPlayer(), 
					LocaleUtil.messageText("Human_Teleporter_Select"));
		
			event.setCancelled(true);
			MinetorioListener.delayRightClick(event.getPlayer(), 20);
			return true;
		}
		else if(!this.equals(selecting.get(event.getPlayer().getUniqueId()))) {
			
			// Manhattan distance from the source to the clicked block, for example offsets of 30,
			// 0 and 40 give 70.
			int distance = TUMaths.getManhattanDistance(
					selecting.get(event.getPlayer().getUniqueId()).getLocation(),
					event.getClickedBlock().getLocation());
			
			boolean otherWorld = 
					!selecting.get(event.getPlayer().getUniqueId()).getLocation().getWorld().equals(
					event.getClickedBlock().getLocation().getWorld());
			
			// The range limit applies only within one world, so links between worlds skip it.
			if(distance > MineMain.humanTeleportRange && MineMain.humanTeleportRange != -1 && !otherWorld) {
				MineUtil.sendWarning(event.getPlayer(), 
						LocaleUtil.messageText("Human_Teleporter_Aborted_Distance")
						.replace("%distance%", ""+distance)
						.replace("%range%", ""+MineMain.humanTeleportRange));
			}
			else {
				Device device = Device.getDevice(event.getClickedBlock().getLocation());
				
				if(device != null && device instanceof HumanTeleporter) {
					
					// Only the first-selected teleporter gets the link, and the clicked one is not
					// linked back.
					selecting.get(event.getPlayer().getUniqueId()).setAttached(TUMaths.locationString(event.getClickedBlock().getLocation())); 
					
					if(otherWorld) {
						MineUtil.sendMessage(event.getPlayer(), 
								LocaleUtil.messageText("Human_Teleporter_World_Linked"));
					}
					else {
						MineUtil.sendMessage(event.getPlayer(), 
								LocaleUtil.messageText("Human_Teleporter_Linked"));
					}
					
				}
				else {
					MineUtil.sendWarning(event.getPlayer(), 
							LocaleUtil.messageText("Human_Teleporter_Aborted"));
				}
				
			}
			
			// The selection is dropped whether the link succeeded or was aborted.
			selecting.remove(event.getPlayer().getUniqueId());
			
			event.setCancelled(true);
			MinetorioListener.delayRightClick(event.getPlayer(), 20);
			return true;
		}
		
		// Clicking the same teleporter again returns false and keeps the pending selection.
		return false;
	}


	/**
	 * Filled from the world environment on the first priced action and reused afterwards.
	 */
	String worldType = null;
	public int lastTPPrice = 0;
	
	@Override
	public void action() {
		
		if(this.isPowered()) {
			
			Location attached = getAttachedLocation();
			
			if(attached != null) {
				
				Device device = Device.getDevice(attached);
				
				if(device == null) {
					
					// A target with no device is unlinked, so later calls go to the "No attached
					// teleporter" branch.
					this.setAttached(null);
					
					this.setFailReason("No attached teleporter");
				}
				else {
					
					if(worldType == null) {
						worldType = this.getLocation().getWorld().getEnvironment().toString();
					}

					if(!this.getLocation().getWorld().equals(this.getAttachedLocation().getWorld()))
					{
						// 1000 is the price between worlds unless a ship core below replaces it.
						lastTPPrice = 1000;

						if(this.getLocation().getWorld().getName().equals("MT_world_space")) {				

							ShipCore core = null;
							// Only cores belonging to this device's placer are searched, and the
							// first one found is used.
							ArrayList<ShipCore> nearby = ShipCore.getCores(this.getPlacerUUID(), this.getLocation());

							if(nearby.size() > 0) {
								core = nearby.get(0);
							}

							if(core != null) {

								String otherWorld = this.getAttachedLocation().getWorld().getName();

								String planetName = PlanetHandler.getPlanetByWorld(otherWorld).getPlanetName();
								
								// The price is half the core's distance to the other world's
								// planet, with a floor of 50: a distance of 300 gives 150, and a
								// distance of 60 gives 30, raised to 50.
								int power = (int) (core.getDistanceToTargetPlanet(planetName) / 2);
								
								if(power < 50) {
									power = 50;
								}
								
								lastTPPrice = power;
							}

						}

						// Mirror case: the target is in the space world, so the planet comes from
						// this teleporter's own world.
						if(this.getAttachedLocation().getWorld().getName().equals("MT_world_space")) {				

							ShipCore core = null;
							ArrayList<ShipCore> nearby = ShipCore.getCores(this.getPlacerUUID(), this.getAttachedLocation());

							if(nearby.size() > 0) {
								core = nearby.get(0);
							}

							if(core != null) {

								String otherWorld = this.getLocation().getWorld().getName();

								String planetName = PlanetHandler.getPlanetByWorld(otherWorld).getPlanetName();
								
								int power = (int) (core.getDistanceToTargetPlanet(planetName) / 2);
								
								if(power < 50) {
									power = 50;
								}
								
								lastTPPrice = power;
							}

						}

					}
					else {
						lastTPPrice = TUMaths.getManhattanDistance(this.getLocation(), this.getAttachedLocation()) / 2; // 100 blocks -> 50 power
					}








					// Integer halving in the nether, for example 150 becomes 75 and 75 becomes 37.
					if(worldType.equals("NETHER") && lastTPPrice != 0) {
						lastTPPrice = lastTPPrice / 2; // Nether travel is cheaper
					}
					
				}
				
				
			}
			else {
				this.setFailReason("No attached teleporter");
			}
			
		}
		
	}
	
	/**
	 * Parsed location cached from the attached string; transient, so it is rebuilt from the string
	 * after serialization.
	 */
	private transient Location attachedLoc = null;
	public Location getAttachedLocation() {
		
		if(attachedLoc != null) {
			return attachedLoc;
		}
		
		if(attached != null) {
			attachedLoc = TUMaths.getStringLocation(attached);
			return attachedLoc;
		}
		
		return null;
	}
	
	/**
	 * Holds the target as a TUMaths.locationString value, and it is the field that gets stored.
	 */
	private String attached = null;
	public String getAttached() {
		return attached;
	}
	public void setAttached(String attached) {
		attachedLoc = null;
		this.attached = attached;
	}
	
	
	
	
	
	
	
	
	/**
	 * A stored location counts only while a HumanTeleporter device still sits there.
	 */
	public boolean isAttached() {
		Location attached = getAttachedLocation();
		
		if(attached != null) {
			Device device = Device.getDevice(attached);
			
			if(device instanceof HumanTeleporter) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks that the target teleporter is powered, not this one.
	 */
	public boolean canTeleport() {
		
		if(isAttached()) {
			
			Device device = Device.getDevice(getAttachedLocation());
			
			if(device instanceof HumanTeleporter) {
				
				HumanTeleporter ht = (HumanTeleporter) device;
				
				return ht.isPowered();
			}
		}
		
		return false;
	}
	
	/**
	 * This method checks only that a location is stored, not power, price or canTeleport. It
	 * places the player centred on top of the target block and keeps their yaw and pitch.
	 */
	public void teleport(Player who) {
		
		if(getAttachedLocation() != null) {
			
			Location tpLoc = getAttachedLocation().clone().add(0.5, 1, 0.5);
			
			tpLoc.setYaw(who.getEyeLocation().getYaw());
			tpLoc.setPitch(who.getEyeLocation().getPitch());
			
			who.teleport(tpLoc);
			
			// Played after the teleport, so the sound is heard at the destination.
			who.getWorld().playSound(who.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
		}
		
	}
	
	
	public static void addRecipe() {
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>(); // normal recipe
		
		ings.add(MineItems.getIndustrialItem("Advanced Circuit"));
		
		ings.add(MineItems.getIndustrialItem("Steel Plate", 7));
		
		ings.add(new ItemStack(Material.ENDER_PEARL));
		
		// A throwaway teleporter with a null location supplies the result stack.
		RecipeUtils.addDefaultRecipe(new HumanTeleporter(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, false);
		
	}
	
}
