/*
 * Acts as a circuit breaker for a power grid: it links to devices chosen by right-clicking their
 * blocks and copies its own on/off state to them on every tick. When a nonzero threshold is set
 * and the grid's last consumption reaches it, the breaker switches itself to OFF_BREAKER. The next
 * tick, through action or actionNotPowered, then turns every connected device off, and a later ON
 * state turns them back on. The block's lit state shows whether the breaker is tripped.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.RightClickBlockInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class PowerBreaker extends Device{

	private static final long serialVersionUID = -3839101797254229915L;

	private static String classSpacedNamed = "Power Breaker";
	
	public PowerBreaker(Location loc) {
		super(loc);
		this.setMaterial("WAXED_COPPER_BULB");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setActionPower(0);
		this.setIdlePower(0);
		this.setGridRange(0);
		this.setUseUI(true);
		this.setOpenable(true);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Connects to multiple devices.");
		lore.add("- Mirrors on / off state to connected devices.");
		lore.add("- Can turn off when exceeding a power level.");
		return lore;
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		this.visualIconUpdate(nearbyPlayer, Material.OBSERVER, 1.0d);
	}
	
	/**
	 * Connected devices stored as location strings from TUMaths.locationString and turned back
	 * into locations with getStringLocation.
	 */
	private HashSet<String> connected = new HashSet<String>();
	/**
	 * Grid consumption at which the breaker trips; 0 disables tripping entirely.
	 */
	private int breakThreshhold = 0;
	
	@Override
	public void updateUI() {
		ArrayList<String> gridInfo = new ArrayList<String>();
		gridInfo.add(MineUtil.colon(" Connections", "" + connected.size()));
		gridInfo.add(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Clear Connections"));
		gridInfo.add(" ");
		// Entries whose location no longer holds a device are left out of the lore but stay in the
		// set until tickBreaker prunes them.
		for(String connection : connected) {
			Location location = TUMaths.getStringLocation(connection);
			Device device = Device.getDevice(location);
			if(device != null) {
				gridInfo.add(ChatColor.GRAY + " " + device.getName() + " > Connected @ " + TUMaths.locationStringBasic(TUMaths.getStringLocation(connection)));
			}
		}
		ItemStack connectionStack = TUItems.createItem(Material.OBSERVER, MineItems.whiteBold() + "Connections", gridInfo);
		inv.setItem(13, connectionStack);
		ArrayList<String> breakerLore = new ArrayList<String>();
		breakerLore.addAll(MineUtil.wrapText("You can set the breaker threshold here, when the power grid uses this power amount, then this device will turn off. Which it will mirror its off state to all connected devices. Once this is turned back on,"
				+ " it will then turn all connected devices one. Attach a lever to this to turn the state on or off manually.", 45, ChatColor.WHITE, 1));
		breakerLore.add(" ");
		breakerLore.add(MineUtil.colon(" Threshold", "" +  this.breakThreshhold));
		int draw = 0;
		if(this.getGrid() != null) draw = this.getGrid().getLastConsume();
		breakerLore.add(MineUtil.colon(" Grid Draw", "" + draw));
		ChatColor color = ChatColor.RED;
		if(this.getPoweredState().equals(PoweredState.ON)) color = ChatColor.GREEN;
		breakerLore.add(color + " " + this.getPoweredStateString());
		inv.setItem(11, TUItems.createItem(Material.GRAY_CONCRETE, MineItems.whiteBold() + "Breaker Settings", breakerLore));
		inv.setItem(15, TUItems.createItem(Material.GREEN_CONCRETE, MineItems.whiteBold() +  "Add Connection(s)",
				MineUtil.wrapText("Click this, then you will select the device you want to link. If you want to link more then one device, just crouch when linking a device.",
				45, ChatColor.WHITE, 1)));
		ItemStack gPane = MainMenu.createGoldPane();
		// Gold panes fill slots 0–26 except the three buttons at 11, 13 and 15.
		for(int i = 0; i <= 26; i++) {
			if(i != 13 && i != 11 && i != 15) inv.setItem(i, gPane);
		}
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		// Slot 15 starts block selection; the inventory closes so the player can right-click a
		// block in the world.
		if(event.getSlot() == 15) {
			this.startSelection(player);
			player.closeInventory();
		}
		if(event.getSlot() == 11) {
			player.closeInventory();
			// Threshold prompt: the reply is parsed with Integer.valueOf and stored directly, then
			// the UI is refreshed and reopened.
			class chatInput extends ChatInput{

				public chatInput(String startMessage, boolean numbersonly) {
					super(startMessage, numbersonly);
				}
				@Override
				public void inputAction(String message) {
					PowerBreaker.this.breakThreshhold = Integer.valueOf(message);
					MineUtil.sendMessage(player, LocaleUtil.messageText("PB_Threshhold_Updated"));
					PowerBreaker.this.updateUI();
					player.openInventory(PowerBreaker.this.getInventory());
				}
			}
			chatInput input = new chatInput(LocaleUtil.messageText("PB_Threshhold_Input"), true);
			input.start(player);
		}
		if(event.getSlot() == 13) {
			// Before clearing, every linked device is set back to ON so none is left stuck in the
			// breaker-off state.
			for(String str : connected) {
				Location location = TUMaths.getStringLocation(str);
				Device device = Device.getDevice(location);
				if(device != null) {
					device.setPoweredState(PoweredState.ON);
				}
			}
			connected.clear();
			updateUI();
			return;
		}
	}
	
	/**
	 * Waits for one right-clicked block. A new location is linked, a linked one holding a device
	 * is unlinked, and a linked one with no device stays linked with a warning.
	 */
	private void startSelection(Player player) {
		class blockInput extends RightClickBlockInput{
			public blockInput(String startMessage) {
				super(startMessage);
			}

			@Override
			public void inputAction(Block block) {
				String strLoc = TUMaths.locationString(block);
				// A new location is added without checking for a device; tickBreaker drops it on a
				// later tick if none is found.
				if(!PowerBreaker.this.connected.contains(strLoc)) {
					PowerBreaker.this.connected.add(strLoc);
					MineUtil.sendMessage(player, LocaleUtil.messageText("PB_Threshhold_Connected"));
				} else {
					Device device = Device.getDevice(block);
					if(device == null) {
						MineUtil.sendWarning(player, LocaleUtil.messageText("PB_Threshhold_Aborted"));
					}
					else {
						MineUtil.sendWarning(player, LocaleUtil.messageText("PB_Threshhold_Removed"));
						PowerBreaker.this.connected.remove(strLoc);
					}
					
				}
				// Sneaking keeps the selection going for another device
				if(player.isSneaking()) {
					PowerBreaker.this.startSelection(player);
					return;
				}
			}
			
		}
		blockInput input = new blockInput(ChatColor.GREEN + LocaleUtil.messageText("PB_Right_Input"));
		input.start(player);
	}

	@Override
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<String>();
		return lore;
	}
	
	@Override
	public void action() {
		tickBreaker();
		// tickBreaker runs first, so a trip in this call reaches connected devices only on the
		// following tick. Example: threshold 500 and last consume 520 trip the breaker; threshold
		// 0 never does.
		if(this.getGrid() != null && breakThreshhold != 0) {
			if(breakThreshhold <= this.getGrid().getLastConsume()) {
				this.setPoweredState(PoweredState.OFF_BREAKER);
				// The click sound plays only when a player is within 16 blocks.
				if(MinetorioListener.isPlayerNearbyOPT(this.getLocation(), 16)) {
					this.getLocationREADONLY().getWorld().playSound(this.getLocationREADONLY(), Sound.BLOCK_TRIPWIRE_CLICK_ON, 1.0f, 0.6f);
				}
			}
		}
	}
	
	@Override
	public void actionNotPowered() {
		tickBreaker();
	}
	
	@Override
	public void onStateChange() {
		// Lit means the breaker is not ON, so a lit bulb signals a trip or manual off. Block data
		// is written back only when it is both Powerable and Lightable.
		BlockData data = this.getLocation().getBlock().getBlockData();
		if(data instanceof Powerable) {
			Powerable powerable = ((Powerable)data);
			powerable.setPowered(true);
			if(powerable instanceof Lightable) {
				Lightable light = ((Lightable)powerable);
				light.setLit(!this.getPoweredState().equals(PoweredState.ON));
				this.getLocation().getBlock().setBlockData(powerable);
			}
		}
	}
	
	// Mirrors this breaker's state to every connected device and drops connections whose device is gone
	private void tickBreaker() {
		if(this.connected.size() > 0) {
			// Iterates over a copy because entries are removed from connected inside the loop.
			for(String str : new ArrayList<String>(connected)) {
				Location location = TUMaths.getStringLocation(str);
				Device device = Device.getDevice(location);
				if(device != null) {
					if(!this.getPoweredState().equals(PoweredState.ON)) {
						device.setPoweredState(PoweredState.OFF_BREAKER);
					} else device.setPoweredState(PoweredState.ON);
				} else connected.remove(str);
			}
		}
	}
	
	/**
	 * Registers the device class and its power-menu item, and adds a basic recipe of one Copper
	 * Cable and two iron ingots.
	 */
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerBreaker.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerBreaker(null).getDeviceStack(),true);
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Copper Cable"));
		ings.add(new ItemStack(Material.IRON_INGOT, 2));
		RecipeUtils.addDefaultRecipe(new PowerBreaker(null).getDeviceStack(), ings, MTRecipe.RecipeType.BASIC,false);
	}
	
}
