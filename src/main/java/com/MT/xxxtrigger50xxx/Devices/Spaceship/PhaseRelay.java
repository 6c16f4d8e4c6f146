/*
 * Builds up charge over time and spends a full charge to drop a player from the space world onto
 * the surface of the planet that a nearby ship core is orbiting. Each action() call first re-links
 * Phase Beacon items carried by players within 10 blocks. It then adds 5% charge when the grid can
 * supply the action power, or 1% only on calls where the server's seconds count is a multiple of
 * 5, capped at 100. updateUI shows the charge and the trickle state on the info icon in slot 13,
 * and onUIClick reads and resets that same charge field. addDevice registers the class, its
 * item-menu stack and its crafting recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Spaceship;

import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Planets.PlanetHandler;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class PhaseRelay extends Device {
	
	private static final long serialVersionUID = 4730775097323296120L;

	/**
	 * One string serves as the device name, the key in deviceClasses and the registered item-menu
	 * name, so all three change together.
	 */
	private static String classSpacedNamed = "Phase Relay";

	public PhaseRelay(Location loc) {
		
		super(loc);

		this.setMaterial("TARGET");
		
		this.deviceName = classSpacedNamed;
		
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setStoreForm(true);
		this.setIdlePower(0);
		this.setActionPower(10);
		this.setUseUI(true);
		this.setupUI();
		this.updateDeviceHeadItem();
	}
	
	public void setupUI(){
		// Fills slots 0-8 and 18-26 with gold panes, framing the middle row so that slot 13 sits
		// at its centre.
		for(int i=0; i<=8; i++) {
			this.getInventory().setItem(i, MainMenu.createGoldPane());
			this.getInventory().setItem(i+18, MainMenu.createGoldPane());
		}
		
		this.getInventory().setItem(13, createInfoIcon());
	}
	
	@Override
	public void onDeviceRemove() {
		
	}
	
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Used with a Phase Beacon.");
		lore.add("- Which returns the player");
		lore.add("- to the Phase Relay.");
		return lore;
	}
	
	@Override
	public void updateUI(){
		ItemStack stack = createInfoIcon();
		ArrayList<String> lore = new ArrayList<String>();
		
		// Charge is whatever action() last left, from 0 to 100.
		lore.add(MineUtil.colon(" Charge", charge+"%"));
		
		// The flag holds the result of the latest action() call only, since action() clears it
		// before deciding how to charge.
		if(trickleCharging) {
			lore.add(MineItems.yellowBold() + " Trickle Charging");
		}
		
		lore.add(" ");
		
		lore.addAll(MineUtil.wrapText("This can teleport a player to the planet the ship is "
				+ "orbiting. It can also return a player to this device's location from any "
				+ "location by using a Phase Beacon. The phase relay will slowly generate "
				+ "charge, however it will generate its charge must faster when supplied "
				+ "with power. The relay needs to be at 100% charge in order to teleport "
				+ "the player.", 45, ChatColor.WHITE, 1));
		
		lore.add(" ");
		lore.add(ChatColor.YELLOW + "  -> Click to teleport to planet surface.");
		
		TUItems.addLore(stack, lore);
		
		this.getInventory().setItem(13, stack);
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		this.visualIconUpdate(nearbyPlayer, Material.ENDER_PEARL, 1);
	}
	
	
	public static void addDevice() {
		
		MinetorioListener.deviceClasses.put(classSpacedNamed, PhaseRelay.class);
		
		// A throwaway relay with a null location is built just to produce the device item stack.
		ItemMenu.registerDeviceStack(
				classSpacedNamed, 
				ItemMenu.Category.LOGISTICS, 
				new PhaseRelay(null).getDeviceStack(),
				false);
		
		
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		
		ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
		
		ings.add(MineItems.getIndustrialItem("Steel Plate", 2));
		
		ings.add(new ItemStack(Material.ENDER_PEARL, 2));
		
		RecipeUtils.addDefaultRecipe(new PhaseRelay(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		
		// Slot 13 holds the info icon. Teleporting works only from the space world, and the first
		// ship core within 100 blocks (2D Manhattan) of the player decides. Like the beacon's
		// return, a landing needs full charge and uses it up.
		if(event.getSlot() == 13) {
			Player player = (Player) event.getWhoClicked();
			if(player.getWorld().getName().equals("MT_world_space")) {
				
				ArrayList<ShipCore> nearby = ShipCore.getCores(player.getLocation());
				
				for(ShipCore core : nearby) {
					
					if(TUMaths.get2DManhattanDistance(core.getLocationREADONLY(), player.getLocation()) <= 100) {
						
						if(core.closestPlanet() != null && core.inOrbit()) {
							
							// Cloned so that the setWorld below does not change the core's own
							// virtual location.
							Location loc = core.getVirtualLocation().clone();
							
							// A null closestWorld skips both charge branches and ends in the "no
							// way to land" warning.
							if(core.closestWorld() != null && charge < 100) {
								MineUtil.sendWarning(player, "The relay is still charging. (" + charge + "%" + ")");
							}
							else if(core.closestWorld() != null) {
								// Charge is reset before the teleport, so the landing uses up the
								// whole 100%.
								charge = 0;
								loc.setWorld(core.closestWorld());
								
								// The highest block at the virtual x/z, offset by 0.5, 1, 0.5,
								// puts the player on top of that block and centred on it, and the
								// border clamp keeps the spot inside the world.
								player.teleport(PlanetHandler.clampToWorldBorder(
										loc.getWorld().getHighestBlockAt(loc).getLocation().add(0.5, 1, 0.5)));
								
								this.getLocation().getWorld().playSound(
										this.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
								
								player.playSound(
										player, Sound.ITEM_CHORUS_FRUIT_TELEPORT, 1f, 0.5f);
							}
							else {
								MineUtil.sendWarning(player, "There isn't anyway to land on this planet!");
							}
						}
						else {
							MineUtil.sendWarning(player, "You must be orbiting a planet to do this.");
						}
						// Only the first core within range is considered, even when it produced a
						// warning.
						break;
					}
				}
			}
		}
		
	}
	
	////////////////////////////////////// Grid Stuff //////////////////////////////////////
	
	private boolean trickleCharging = false;
	public int charge = 0;
	
	@Override
	public void action() {
		// Cleared on every call so the UI never shows trickle charging from an earlier tick.
		trickleCharging = false;
		
		// Beacon linking runs before the full-charge return, so beacons are still linked while the
		// relay is full.
		this.checkNearby();
		
		if(charge >= 100) {
			return;
		}
		
		// Powered charging adds 5 per call, so an empty relay needs 20 powered calls to reach 100.
		if(getGrid() != null && getGrid().hasPower(this.getActionPower())) {
			getGrid().consumePower(this, this.getActionPower());
			this.setConsumingPower(true);
			charge += 5;
		}
		else {
			trickleCharging = true;
			// Trickle charging adds 1 only when serverTimeSeconds is divisible by 5, for example
			// at 10 but not at 11.
			if(TUMaths.isMultipleOf(TUEvents.serverTimeSeconds, 5)) {
				charge += 1;
			}
		}
		
		// Clamps overshoot, for example 98 + 5 = 103 becomes 100.
		if(charge > 100) {
			charge = 100;
		}
	}
	
	public void checkNearby() {
		
		// The cheap player check avoids scanning entities when nobody is near.
		if(!MinetorioListener.isPlayerNearby2DOPT(this.getLocation(), 10)) {
			return;
		}
		
		// getNearbyEntities takes half-sizes, so this is a box reaching 10 blocks each way from
		// the relay.
		for(Entity entity : this.getLocationREADONLY().getWorld().getNearbyEntities(this.getLocation(), 10, 10, 10)) {
			if(entity.getType().equals(EntityType.PLAYER)) {
				this.linkPhaseBeacon((Player) entity);
			}
		}
	}
	
	
	public void linkPhaseBeacon(Player player) {
		PlayerInventory inv = player.getInventory();
		
		boolean linked = false;
		
		for(int i=0; i<inv.getSize(); i++) {
			
			ItemStack stack = inv.getItem(i);
			
			if(MineItems.isPhaseBeacon(stack)) {
				
				PhaseRelay relayLink = MineItems.getPhaseRelay(stack);
				
				// Only beacons that are unlinked or linked elsewhere are replaced, so the message
				// is sent only when something changed.
				if(relayLink == null || !relayLink.equals(this)) {
					ItemStack newStack = MineItems.getLinkedPhaseBeacon(this);
					// The new linked stack keeps the count of the beacon stack it replaces.
					newStack.setAmount(stack.getAmount());
					inv.setItem(i, newStack);
					
					linked = true;
				}
				
				
			}
		}
		
		if(linked) {
			MineUtil.sendMessage(player, LocaleUtil.messageText("Phase_Relay_Connection"));
		}
	}
	
	
	
}
