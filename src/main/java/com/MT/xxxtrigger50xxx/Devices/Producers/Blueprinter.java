/*
 * Saves a box of blocks in front of the device as a named schematic and hands out paper cards that
 * name it. A card can be loaded into any Blueprinter, which then rebuilds the schematic in front
 * of itself from the items in its storage. onUIClick edits the box size, the print state, and the
 * paste offset and rotation, and updates the UI after most edits. Each powered action() builds
 * pasteCache from the loaded schematic when the cache is null. While printing, each action handles
 * a few cached locations and removes them from the cache. When the cache is empty, printing stops
 * and the placer is told. Clearing pasteCache is how every other change forces the cache to be
 * rebuilt.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.Schematic;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Guide.ExampleFactorys;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;
import com.gmail.nossr50.mcMMO;
import com.sk89q.worldedit.math.BlockVector3;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

	/**
	 * This allows for the creation and placement of blueprints.
	 * 
	 *
	 */
	public class Blueprinter extends Device {
		
		private static final long serialVersionUID = 984974070728037017L;
		/**
		 * Used both as the displayed device name and as the key under which addRecipe registers
		 * this class in deviceClasses, the same map action() searches to rebuild devices by name.
		 */
		private static String classSpacedNamed = "Blueprinter";
		// locations and block data for the current paste.
		private transient HashMap<Location, BlockData> pasteCache = new HashMap<>();
		// checks to see if we should check for a schematic anyways.
		private transient boolean forceCheckSchematic = false;
		
		/**
		 * 0 stopped, 1 paused, 2 printing, matching the labels in updateUI; only state 2 lets
		 * action() break or place blocks.
		 */
		private int printState = 0;
		/**
		 * length, width and height are kept between 1 and 64 by modMeasurement and describe the
		 * area that is saved as a new schematic.
		 */
		private int length = 1;
		private int width = 1;
		private int height = 1;
		/**
		 * Recomputed in action() from the schematic's footprint each time pasteCache is rebuilt.
		 */
		private int pasteDistance = 0;
		/**
		 * The value "None" marks that no blueprint is loaded; the Start button refuses to run
		 * while it holds that value.
		 */
		private String loadedBluePrint = "None";
		private boolean revealArea = true;
		/**
		 * Kept between -10 and 10 by slot 8 clicks and added to the computed paste distance.
		 */
		private int distanceAdjustment = 0;
		/**
		 * Cycles 0, 90, 180, 270 and is passed to Schematic.getPasteLocations as the paste
		 * rotation.
		 */
		private int rotationAdjustment = 0;
		/**
		 * Countdown set to 5 by a slot 8 adjustment and lowered once per action. While it is above
		 * zero, the preview is shown within a doubled radius without needing a sneaking player.
		 */
		private int forceReveal = 0;
		
		public Blueprinter(Location loc) {
			super(loc);
			this.setMaterial("DISPENSER");
			this.deviceName = classSpacedNamed;
			this.setActionTimer(1);
			this.setGridRange(5);
			this.setUseUI(true);
			this.setRefreshInv(false);
			this.setIdlePower(1);
			this.setActionPower(5);
			this.setPollutionGen(1);
			// Slots 18 to 53 (36 slots, the bottom four rows of the 6-row menu) serve as storage;
			// slots 0 to 17 are the control row that updateUI fills.
			ArrayList<Integer> ints = new ArrayList<Integer>();
			for(int i = 18; i <= 53; i++){
				ints.add(i);
			}
			this.setInputSlots(ints);
			this.setOutputSlots(ints);
			this.setClickableSlots(ints);
			chainingMoverBehavior = true;
			
		}

		@Override
		public ArrayList<String> stackDescription() {
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("- Can create user schametics.");
			lore.add("- Which can be placed using this as well.");
			lore.add("- Schematics are placed as blocks are provided.");
			return lore;
		}

		@Override
		public void recreateInv() {
			// Six rows give 54 slots, the top 18 of which hold controls.
			inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + this.deviceName,6,this.deviceName);			
		}

		/**
		 * Rebuilds the whole control row each time. Slots 0-2 hold the measurement heads, 3 save,
		 * 4 info, 5-7 stop/pause/start and 8 manage. Panes fill 9-17, and slot 13 is then
		 * overwritten by the info icon, so the pane loop must run first.
		 */
		@Override
		public void updateUI() {
			ArrayList<String> modLore = new ArrayList<String>();
			ArrayList<String> lengthLore = new ArrayList<String>();
			ArrayList<String> widthLore = new ArrayList<String>();
			ArrayList<String> heightLore = new ArrayList<String>();

			modLore.add( MineUtil.colon(" "+LocaleUtil.uiText("General_Left_Click"), "Increase By 1"));
			modLore.add( MineUtil.colon(" "+LocaleUtil.uiText("General_Right_Click"), "Decrease By 1"));
			modLore.add(" ");
			lengthLore.addAll(modLore);
			lengthLore.addAll(new ArrayList<String>(MineUtil.wrapText("The length is the direction the Blueprinter is facing.", 45,ChatColor.GRAY,1)));
			
			widthLore.addAll(modLore);
			widthLore.addAll(new ArrayList<String>(MineUtil.wrapText("The width is the direction left and right of blueprinter.", 45,ChatColor.GRAY,1)));
			
			heightLore.addAll(modLore);
			heightLore.addAll(new ArrayList<String>(MineUtil.wrapText("The height starts from the y level of the blueprinter and only expands up.", 45,ChatColor.GRAY,1)));
			
			ItemStack lengthStack = ExampleFactorys.measurementHead("LENGTH").clone();
			TUItems.addLore(TUItems.setModelData(lengthStack, 9539), lengthLore);

			ItemStack widthStack = ExampleFactorys.measurementHead("WIDTH").clone();
			TUItems.addLore(TUItems.setModelData(widthStack, 9540), widthLore);
			
			ItemStack heightStack = ExampleFactorys.measurementHead("HEIGHT").clone();
			TUItems.addLore(TUItems.setModelData(heightStack, 9541), heightLore);
						
			TUItems.setName(lengthStack, MineItems.whiteBold()+"Area Length");
			TUItems.setName(widthStack, MineItems.whiteBold()+"Area Width");
			TUItems.setName(heightStack, MineItems.whiteBold()+"Area Height");

			// The stack count shows each measurement, kept at least 1.
			lengthStack.setAmount(Math.max(length, 1));
			widthStack.setAmount(Math.max(width, 1));
			heightStack.setAmount(Math.max(height, 1));
			
			this.getInventory().setItem(0, lengthStack);
			this.getInventory().setItem(1, widthStack);
			this.getInventory().setItem(2, heightStack);			
			
			ItemStack saveStack = TUItems.createItem(Material.BOOK, MineItems.whiteBold()+"Save Blueprint", new ArrayList<String>(MineUtil.wrapText("Click this with a named piece of paper on your cursor, this will create a blueprint and convert that piece of paper into a blueprint card. If a blueprint already exists then a new copy of the blueprint card is returned. If no blueprint exists, then the measurements are used to create a new blueprint. The blueprint card can then be used at any Blueprinter to load the blueprint for production.", 45,ChatColor.GRAY,1)));
			ItemStack stopStack = TUItems.createItem(Material.RED_CONCRETE, MineItems.whiteBold()+"Stop Blueprinter", new ArrayList<String>(MineUtil.wrapText("This will remove the stored blueprint and stop any active printing.", 45,ChatColor.GRAY,1)));
			ItemStack pauseStack = TUItems.createItem(Material.YELLOW_CONCRETE, MineItems.whiteBold()+"Pause Blueprinter", new ArrayList<String>(MineUtil.wrapText("This will pause the printing process.", 45,ChatColor.GRAY,1)));
			ItemStack startStack = TUItems.createItem(Material.GREEN_CONCRETE, MineItems.whiteBold()+"Start Blueprinter", new ArrayList<String>(MineUtil.wrapText("This will start the printing process, as long as a blueprint was loaded onto the device. This can also unpause the printer if it was paused.", 45,ChatColor.GRAY,1)));
			
			ArrayList<String> loadLore = new ArrayList<String>(MineUtil.wrapText("Click this with a blueprint card to have the card be copied over. Once this is done the device can begin printing by clicking the start button.", 45,ChatColor.GRAY,1));
			
			// Each add(0, ...) pushes to the front, so the final order is Blueprint, left click,
			// right click, shift left click: the reverse of the order these calls run in.
			loadLore.add(0, MineUtil.colon(" Shift Left Click", "Rotate paste"+ChatColor.GRAY+" ("+rotationAdjustment+")"));
			loadLore.add(0, MineUtil.colon(" "+LocaleUtil.uiText("General_Right_Click"), "Decrease Paste Distance"+ChatColor.GRAY+" ("+distanceAdjustment+")"));
			loadLore.add(0, MineUtil.colon(" "+LocaleUtil.uiText("General_Left_Click"), "Increase Paste Distance"+ChatColor.GRAY+" ("+distanceAdjustment+")"));
			String blue = loadedBluePrint;
			if(blue == null) {
				blue = "None";
			}
			loadLore.add(0, MineUtil.colon(" Blueprint", blue));
			// Tallies remaining target blocks per material. Materials with no item form and beds
			// are skipped, the same ones action() drops without placing. Air is removed because
			// air entries only mean clearing. Example: three STONE and two AIR entries list as
			// "STONE x3".
			if(pasteCache != null) {
				loadLore.add(" ");
				loadLore.add(MineItems.whiteBold() + " Remaining Blocks");
				HashMap<Material, Integer> needed = new HashMap<Material, Integer>();
				for(BlockData bd : pasteCache.values()) {
					if(bd.getMaterial().asItemType() != null && !bd.getMaterial().toString().contains("_BED")) {
						needed.put(bd.getMaterial(), needed.getOrDefault(bd.getMaterial(), 0)+1);
					}
				}
				needed.remove(Material.AIR);
				for(Material mat : new ArrayList<>(needed.keySet())) {
					loadLore.add(ChatColor.WHITE+"  - "+mat.toString()+" x"+needed.get(mat));
				}
			}
			ItemStack loadStack = TUItems.createItem(Material.HOPPER, MineItems.whiteBold()+"Manage Blueprint", loadLore);
		
			this.getInventory().setItem(3, saveStack);
			ItemStack bellStack = TUItems.createItem(Material.BELL, MineItems.goldBold()+"Info");
			ArrayList<String> lore = new ArrayList<String>();
			String desc = "This device is fairly complicated, so this will provide some general notes for when you are using this. When placing a blueprint it will remove blocks, however its dropped blocks will be dropped on top of the device. When placing the device it will use items from inside its storage. It will also center the blueprint in front of it. When reveal area is toggled it will switch back off once you are far away. Locations that you dont have permission to build in are also skipped when placing blocks.";
			for(String str : MineUtil.wrapText(desc, 45,ChatColor.WHITE,1)) {
				lore.add(ChatColor.WHITE + " "+str);
			}
			TUItems.addLore(bellStack, lore);
			this.getInventory().setItem(4, bellStack);
			this.getInventory().setItem(5, stopStack);
			this.getInventory().setItem(6, pauseStack);
			this.getInventory().setItem(7, startStack);
			this.getInventory().setItem(8, loadStack);
			
			// Runs before slot 13 is set below, so the info icon replaces the pane there.
			for(int i = 9; i <= 17; i++) {
				this.getInventory().setItem(i, MainMenu.createGoldPane());
			}
			
			ItemStack infoStack = this.createInfoIcon();
			{
				lore = TUItems.basicLore(MineUtil.colon(" Blueprint", loadedBluePrint));
				String state = "Stopped";
				if(this.printState == 1) {
					state = "Paused";
				}
				if(this.printState == 2) {
					state = "Printing";
				}
				lore.add(MineUtil.colon(" State", state));
				lore.add(MineUtil.colon(" Show Area", ""+this.revealArea));
				lore.add(MineUtil.colon(" "+LocaleUtil.uiText("General_Left_Click"), "Toggle Area View"));
				TUItems.addLore(infoStack, lore);
			}
			this.getInventory().setItem(13, infoStack);	

		}
		
		@Override
		public void visualUpdate(boolean nearbyPlayer) {
			this.visualIconUpdate(nearbyPlayer, Material.PAPER, 1.0);
		}
		
		/**
		 * Draws the save box for one player. It starts from the block in front of the device and
		 * goes width-1 blocks to each side, length-1 blocks forward from the front block, and
		 * height-1 blocks up. Example: width 3, length 4, height 2 gives a box 5 wide, 4 deep and
		 * 2 tall. The device's block data must be Directional for the cast to succeed.
		 */
		private void showArea(Player player) {
			Directional dis = (Directional)this.getLocation().getBlock().getBlockData();
			BlockFace forwardFace = dis.getFacing();
			Block center = this.getLocation().getBlock().getRelative(forwardFace);
			
			Block corner1 = center;
			Block corner2 = center;
			
			BlockFace leftFace = TUMaths.rotateBlockFace(forwardFace, 270);
			BlockFace rightFace = TUMaths.rotateBlockFace(forwardFace, 90);
			
			for(int i = 0; i<width-1; i++) {
				corner1 = corner1.getRelative(leftFace);
				corner2 = corner2.getRelative(rightFace);
			}
			
			for(int i = 0; i<length-1; i++) {
				corner2 = corner2.getRelative(forwardFace);
			}
			
			corner2 = corner2.getLocation().add(0, this.height-1, 0).getBlock();
			TUMaths.showAreaFrameParticles(player, corner1.getLocation(), corner2.getLocation(), 3, 1, true, false, Color.GREEN);
		}
		
		@Override
		public void action() {
			// Counts down even when unpowered, so a forced reveal still runs out.
			if(this.forceReveal > 0) {
				this.forceReveal--;
			}
			if(this.isPowered()) {
				boolean playerNear = TUMaths.isPlayerNearby(this.getLocation(), 32);
				// if our reveal area stuff is on.
				if(playerNear && (this.revealArea || this.forceReveal > 0)) {
					double distance  = 32;
					if(this.forceReveal > 0) {
						distance += 32;
					}
					for(Player player : MinetorioListener.getNearbyPlayersOPT(getLocationREADONLY(), distance)) {
						if(this.isAuthorized(player)) {
							this.showArea(player);
						}
						// If we are sneaking or forced to reveal.
						if(player.isSneaking() && this.pasteCache != null || this.forceReveal > 0 && this.pasteCache != null) {
							for(Location loc : this.pasteCache.keySet()) {
								BlockData bd = this.pasteCache.get(loc);
								 long removeTime = 10;
								// Colour rule for each cached location: yellow when the world has
								// air but the target is not air. Red when needsReplaced says the
								// block must change, in which case the display shows the block
								// currently there. Green otherwise, for example when the block
								// already matches or the right device is present.
								BlockDisplay itemDisplay = player.getWorld().spawn(loc, BlockDisplay.class, display -> {
									BlockData bd2 = bd;
									if(loc.getBlock().getType().isAir() && !bd.getMaterial().isAir()) {
										display.setGlowColorOverride(Color.YELLOW);
									}
									else if(this.needsReplaced(loc, bd)) {
										display.setGlowColorOverride(Color.RED);
										bd2 = loc.getBlock().getBlockData();
									}
									else {
										display.setGlowColorOverride(Color.GREEN);
									}
									display.setGlowing(true);
				                    display.setShadowStrength(0);
				                    display.setBrightness(new Display.Brightness(15, 15));
				                    display.setViewRange(0.0F);
				                 
				                    Vector3f translation = new Vector3f(0, 0, 0);
				                    AxisAngle4f leftRotation = new AxisAngle4f(0, 1, 0, 0);
				                    // Scaled just above one block so the display encloses the
				                    // block at that location.
				                    Vector3f scale = new Vector3f(1.001f, 1.001f, 1.001f); 
				                    AxisAngle4f rightRotation = new AxisAngle4f(0, 1, 0, 0);
				                    Transformation transformation = new Transformation(translation, leftRotation, scale, rightRotation);
				                    display.setTransformation(transformation);
				      
				                    // Green displays get their block at once; red and yellow ones
				                    // get it through the delayed setter described below.
				                    if(!display.getGlowColorOverride().equals(Color.RED) && !display.getGlowColorOverride().equals(Color.YELLOW)) {
				                    	display.setBlock(bd2);
				                    }
				                    else {
				                    	// Yellow and red displays get their block 10 ticks later
				                    	// through PreviewBlockSetter. They are removed after 19
				                    	// ticks instead of 10, so they stay visible for a while
				                    	// once their block is set.
				                    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new PreviewBlockSetter(this, display, bd2), 10);
				                    }
				                    display.setViewRange(64.0F);
								});
								MineUtil.setDisposableEntity(itemDisplay);
								// Red and yellow previews live 19 ticks instead of 10 to match
								// their delayed block.
								if(itemDisplay.getGlowColorOverride().equals(Color.RED) || itemDisplay.getGlowColorOverride().equals(Color.YELLOW)) {
									removeTime += 9;
								}
								Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
									@Override
									public void run() {
										if(itemDisplay != null) {
											itemDisplay.remove();
										}
									}
								}, removeTime);	
							}
						}
					}
				}
				// The cache is only rebuilt when a player is within 8 blocks, or on the first
				// action after creation or load. Clearing pasteCache from the UI therefore takes
				// effect only once someone is close.
				if((playerNear && TUMaths.isPlayerNearby(this.getLocation(), 8)) || !this.forceCheckSchematic) {
					this.forceCheckSchematic = true;
					if(this.pasteCache == null && this.loadedBluePrint != null && Schematic.doesSchematicExist(this.loadedBluePrint)) {
						Directional dis = (Directional)this.getLocation().getBlock().getBlockData();
						BlockVector3 dimensions = Schematic.getSchematicDimensions(this.loadedBluePrint);
						// Places the schematic's centre just past its own half-width in front of
						// the device. Example: a 9 by 5 footprint gives 9/2+1 = 5, plus
						// distanceAdjustment, so 5 blocks ahead when the adjustment is 0.
						this.pasteDistance = ((Math.max(dimensions.getX(), dimensions.getZ())/2)+1)+this.distanceAdjustment;
						Location pasteLocation = adjustByDirection(this.getLocation(), this.pasteDistance, dis.getFacing());
						// Shifted one block down before the paste locations are computed.
						pasteLocation.add(0, -1, 0);
						this.pasteCache  = Schematic.getPasteLocations(this.loadedBluePrint, pasteLocation, false, this.rotationAdjustment);
						// An empty result is reset to null so it is retried later. Kept as an
						// empty map, it would reach the finished branch below and send a
						// completion message.
						if(this.pasteCache.size() == 0) {
							this.pasteCache = null;
						}
					}
				}
				if(this.pasteCache != null) {
					if(this.pasteCache.size() > 0) {
						if(this.printState == 2) {
							// Budget of block actions per call; each placement uses one. Locations
							// that already match or cannot be built on are marked done without
							// using the budget.
							int blocksActions = 3;
							// Handled locations are collected and removed after the loop, since
							// removing from pasteCache while iterating its keySet would make the
							// next iteration throw ConcurrentModificationException.
							HashSet<Location> changes = new HashSet<>();
							boolean didPlace = false;
							for(Location loc : this.pasteCache.keySet()) {
								BlockData bd = this.pasteCache.get(loc);
								boolean replaceBlock = this.needsReplaced(loc, bd);
								boolean brokeBlock = false;
								// Switches to false if the player cant build here.
								if(!MinetorioListener.canBuild(this, loc)) {
									// A location the placer cannot build at is treated like a
									// finished one, so it is added to changes and dropped from the
									// cache for good.
									replaceBlock = false;
								}
								if(replaceBlock) {
									// True exactly when the world block is not air: any existing
									// block is broken before the target is placed.
									if(!loc.getBlock().getType().isAir() || (bd.getMaterial().isAir() && !loc.getBlock().getType().isAir())) {
										ArrayList<ItemStack> picks = this.getPicks();
										// We have no pickaxes.
										if(picks.size() <= 0) {
											this.setFailReason("Iron Pickaxe or better missing");
											break;
										}
										MineUtil.damageItemStack(picks.get(0), this.getLocation(), this.getInventory());
										boolean mtItem = false;
										// There is a device there.
										Device device = Device.getDevice(loc);
										if(device != null) {
											// Dirty, but forces the blueprinter to use a different path
											mtItem = true;
											device.dropInventory();
											loc.getWorld().dropItem(this.getLocation().add(.5,1,.5), device.getDeviceStack());
											device.removeDevice();
										}
										Mover mover = Mover.getMover(loc);
										if(mover != null) {
											// Dirty, but forces the blueprinter to use a different path
											mtItem = true;
											loc.getWorld().dropItem(this.getLocation().add(.5,1,.5), MineItems.getIndustrialItem("Mover"));
											mover.removeMover();
										}
										Block block = loc.getBlock();
										if(!mtItem) {
											for(ItemStack drop : block.getDrops()) {
												// All drops land on top of the Blueprinter rather
												// than at the broken block.
												block.getWorld().dropItem(this.getLocation().add(.5,1,.5), drop);
											}
											// A container's contents are dropped with it, and it is emptied, since a
											// double chest's inventory also holds the half that stays.
											if(block.getState() instanceof Container) {
												for(ItemStack drop : ((Container) block.getState()).getInventory().getContents()) {
													if(TUItems.isValid(drop)) block.getWorld().dropItem(this.getLocation().add(.5,1,.5), drop);
												}
												((Container) block.getState()).getInventory().setContents(new ItemStack[0]);
											}
										}
										block.setType(Material.AIR);
										brokeBlock = true;
										if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.closeDistance)) {
											block.getWorld().playSound(block.getLocation(), Sound.BLOCK_CALCITE_BREAK, 1.0F, 1.0F);
										}
									}
									// Targets with no item form, and beds, are removed without
									// placing and the call returns at once. Locations collected in
									// changes this pass are not removed now and are checked again
									// on a later call.
									if(bd.getMaterial().asItemType() == null || bd.getMaterial().toString().contains("_BED")) {
										this.pasteCache.remove(loc);
										return;
									}
									ItemStack placeStack = bd.getMaterial().asItemType().createItemStack();
									// When the schematic recorded a device at this spot, the item
									// to consume is the registered item whose display name,
									// without colours, equals that device name.
									String pasteDevice = Schematic.getPasteDevice(loc);
									if(pasteDevice != null){
										for(ItemStack possible : ItemMenu.getAllItems()) {
											if(possible.getItemMeta() == null || !possible.getItemMeta().hasDisplayName()) {
												continue;
											}
											if(pasteDevice.equals(ChatColor.stripColor(possible.getItemMeta().getDisplayName()))) {
												placeStack = possible;
												placeStack.setAmount(1);
												break;
											}
										}
									}
									ItemStack useStack = this.getPlacementStack(placeStack);
									// We are missing a needed block.
									if(useStack == null) {
										if(!TUMaths.hasName(placeStack)) {
											this.setFailReason("Need "+placeStack.getType().toString());
										}
										else {
											this.setFailReason("Need "+ChatColor.stripColor(placeStack.getItemMeta().getDisplayName()));
										}
										// A missing item leaves the location in the cache, so it
										// is retried on later ticks. It does not count against the
										// 3-action budget, so one missing material does not stall
										// the other blocks, unless a block was broken for it.
										if(brokeBlock && --blocksActions <= 0) {
											break;
										}
										continue;
									}
									// We have a needed block.
									useStack.setAmount(useStack.getAmount()-1);
									didPlace = true;
									
									Block block = loc.getBlock();

									// We need to preserve items here.
									BlockState state;
									// For container targets, the contents of the state built from
									// the target data are copied into the container placed in the
									// world.
									if((state = bd.createBlockState()) instanceof Container) {
									    Container container = (Container) state;
									    ItemStack[] contents = container.getInventory().getContents();
									    block.setBlockData(bd);
										BlockState newState;
									    if((newState = block.getState()) instanceof Container) {
										    Container newContainer = (Container) newState;
									        newContainer.getInventory().setContents(contents);
									    }
									 }
									else {
										loc.getBlock().setBlockData(bd);
									}
									
									// Re-fetched so the device code below works on the block as it
									// is after placement.
									block = loc.getBlock();

									if(pasteDevice != null) {
										// We need to either get the device from the system, or make a new instance.
										if(!pasteDevice.equals("Mover")) {
											Device placedDevice = null;
											for(String deviceName : new HashSet<String>(MinetorioListener.deviceClasses.keySet())) {
												// We found our class.
												if(pasteDevice.equals(deviceName)) {
													Class<?> clazz = MinetorioListener.deviceClasses.get(deviceName);
													// We now need to get a device.
													try {
														Object instance = clazz.getDeclaredConstructor(Location.class).newInstance(loc);
														placedDevice = (Device) instance;
													} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
													}
													break;
												}
											}
											// We have a device.
											if(placedDevice != null) {
												boolean isContainer = (loc.getBlock().getState() instanceof Container);
												// Non-container blocks, and barrels, are switched to
												// the device's own place type; other containers keep
												// the block data just placed.
												if(!isContainer || (isContainer && loc.getBlock().getType().equals(Material.BARREL))) {
													loc.getBlock().setType(placedDevice.getPlaceType());
													if(MineMain.usingMCMMO) {
														// Records the block in mcMMO's place store as
														// placed, when mcMMO support is on.
														mcMMO.getPlaceStore().setTrue(block);
													}
												}
												// The new device gets the Blueprinter's placer as
												// its own.
												placedDevice.setPlacerUUID(this.getPlacerUUIDString());
												placedDevice.compute();
											}
										}
										else {
											Mover mover = new Mover(loc);
											// A mover target must be a container block, or this
											// cast fails. update(true) writes the custom name onto
											// the block.
											Container container = (Container) loc.getBlock().getState();
											container.setCustomName(MineItems.goldBold()+"Mover");
											container.update(true);
											mover.setPlacerUUID(this.getPlacerUUIDString());
										}
									}
									changes.add(loc);
									// Each placement uses one action, so at most three blocks are
									// placed per call.
									blocksActions--;
								}
								else {
									changes.add(loc);
								}
								if(blocksActions <= 0) {
									break;
								}								
							}
							if(didPlace && TUMaths.isPlayerNearby(this.getLocation(), MineMain.closeDistance)) {
								getLocationREADONLY().getWorld().playSound(getLocationREADONLY() ,Sound.BLOCK_PISTON_CONTRACT, 1.0F, 2.0F);
							}
							// Applies the deferred removals, including skipped and unbuildable
							// locations.
							for(Location loc : changes) {
								this.pasteCache.remove(loc);
							}
						}
					}
					else {
						// Finished: the cache is cleared and the state set to stopped.
						// loadedBluePrint is kept, so a later rebuild only lists locations that no
						// longer match.
						this.pasteCache = null;
						this.printState = 0;
						if(this.getPlacerUUID() != null && !loadedBluePrint.equals("None")) {
							OfflinePlayer op = Bukkit.getOfflinePlayer(this.getPlacerUUID());
							if(op.isOnline()) {
								MineUtil.sendMessage(op.getPlayer(), LocaleUtil.messageText("BP_Fnished").replace("%blueprint%", loadedBluePrint));
							}
						}
					}
				}
			}
		}
		
		/**
		 * Returns false when both the world and the target are air, when the block data already
		 * equals the target, when the device there has the recorded device name, or when the
		 * target is a mover and a mover is already there. It returns true in every other case. A
		 * device with no recorded name still needs replacing, because equals against null is
		 * false.
		 */
		private boolean needsReplaced(Location loc, BlockData target) {
			boolean replaceBlock = true;
			if(loc.getBlock().getType().equals(Material.AIR) && target.getMaterial().equals(Material.AIR)) {
				replaceBlock = false;
			}
			if(replaceBlock && loc.getBlock().getBlockData().equals(target)) {
				replaceBlock = false;
			}
			Device device = Device.getDevice(loc);
			if(replaceBlock && device != null) {
				String pasteDevice = Schematic.getPasteDevice(loc);
				if(device.getName().equals(pasteDevice)) {
					replaceBlock = false;
				}
			}
			if(replaceBlock) {
				String pasteDevice = Schematic.getPasteDevice(loc);
				if(pasteDevice != null && pasteDevice.equals("Mover")) {
					Mover mover = Mover.getMover(loc);
					if(replaceBlock && mover != null) {
						replaceBlock = false;
					}								
				}
			}
			return replaceBlock;
		}
		
		/**
		 * Collects only iron, diamond and netherite pickaxes in storage order; action damages the
		 * first one for each block it breaks.
		 */
		private ArrayList<ItemStack> getPicks() {
			ArrayList<ItemStack> picks = new ArrayList<ItemStack>();
			for(ItemStack stack : this.getInputItems()) {
				if(TUItems.isValid(stack)) {
					if(stack.getType().equals(Material.IRON_PICKAXE) || stack.getType().equals(Material.DIAMOND_PICKAXE) || stack.getType().equals(Material.NETHERITE_PICKAXE)) {
						picks.add(stack);
					}
				}
			}
			return picks;
		}
		
		/**
		 * Returns the first storage stack that isSimilar to the needed item, ignoring amount, or
		 * null. action lowers that stack's amount to consume one.
		 */
		private ItemStack getPlacementStack(ItemStack neededStack) {
			for(ItemStack stack : this.getInputItems()) {
				if(TUItems.isValid(stack)) {
					if(neededStack.isSimilar(stack)) {
						return stack;
					}
				}
			}
			return null;
		}
		
		/**
		 * Slots 0-2 change a measurement and return right away. The other slots fall through a
		 * chain of ifs, and only the matching one acts.
		 */
		@Override
		public void onUIClick(InventoryClickEvent event) {
			Player player = (Player) event.getWhoClicked();
			if(event.getSlot() == 0) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				this.length = this.modMeasurement(event, this.length);
				this.updateUI();
				return;
			}
			if(event.getSlot() == 1) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				this.width = this.modMeasurement(event, this.width);
				this.updateUI();
				return;
			}
			if(event.getSlot() == 2) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				this.height = this.modMeasurement(event, this.height);
				this.updateUI();
				return;
			}
			if(event.getSlot() == 3) {
				if(TUItems.isValid(event.getCursor())) {
					if(event.getCursor().getType().equals(Material.PAPER)) {
						if(event.getCursor().hasItemMeta() && event.getCursor().getItemMeta().hasDisplayName()) {
							String schemName = ChatColor.stripColor(event.getCursor().getItemMeta().getDisplayName());
							if(!Schematic.doesSchematicExist(schemName)) {
								// A new schematic needs all three measurements above zero; an
								// existing name skips this check.
								if(this.length == 0 || this.width == 0 || this.height == 0) {
									MineUtil.sendWarning(event.getWhoClicked(), "No blueprint exists for this yet, please make sure length, width and height are not zero in order to create a new blueprint.");
									return;
								}
							}
							Directional dis = (Directional)this.getLocation().getBlock().getBlockData();
							
							// The device's own block position is passed to saveSchematic along
							// with the two box corners.
							BlockVector3 devBlock = BlockVector3.at(this.getLocation().getBlockX(), this.getLocation().getBlockY(), this.getLocation().getBlockZ());
							BlockFace forwardFace = dis.getFacing();
							Block center = this.getLocation().getBlock().getRelative(forwardFace);
							
							Block corner1 = center;
							Block corner2 = center;
							
							BlockFace leftFace = TUMaths.rotateBlockFace(forwardFace, 270);
							BlockFace rightFace = TUMaths.rotateBlockFace(forwardFace, 90);
							
							// Same corner walk as showArea, so the saved box matches the green
							// outline.
							for(int i = 0; i<width-1; i++) {
								corner1 = corner1.getRelative(leftFace);
								corner2 = corner2.getRelative(rightFace);
							}
							
							for(int i = 0; i<length-1; i++) {
								corner2 = corner2.getRelative(forwardFace);
							}
							corner2 = corner2.getLocation().add(0, this.height-1, 0).getBlock();
							// An existing schematic is never overwritten; its name just gets a new
							// card.
							if(!Schematic.doesSchematicExist(schemName)) {
								MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("BP_New"));
								Schematic.saveSchematic(this.getLocation().getWorld(), BlockVector3.at(corner1.getX(), corner1.getY(), corner1.getZ()), BlockVector3.at(corner2.getX(), corner2.getY(), corner2.getZ()), schemName, devBlock);
							}
							else {
								MineUtil.sendWarning(event.getWhoClicked(), LocaleUtil.messageText("BP_Existing"));
							}
							// One named paper is consumed, and the card is dropped at the
							// clicker's eyes, whether the schematic is new or existing.
							event.getCursor().setAmount(event.getCursor().getAmount()-1);
							ItemStack card = this.createBlueprintCard(schemName);
							event.getWhoClicked().getWorld().dropItem(TUMaths.centerLocation(event.getWhoClicked().getEyeLocation(), 0), card);
						}
					}
				}
			}
			// Stop only resets printState; loadedBluePrint and pasteCache are left as they are.
			if(event.getSlot() == 5) {
				if(this.printState != 0) {
					this.printState = 0;
					this.updateUI();
					MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("BP_Print_Stopped"));
				}
			}
			if(event.getSlot() == 6) {
				// Pause works only while printing.
				if(this.printState == 2) {
					this.printState = 1;
					this.updateUI();
					MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("BP_Print_Paused"));
				}
			}
			if(event.getSlot() == 7) {
				// Start resumes from either stopped or paused, but only with a blueprint loaded.
				if(this.printState != 2) {
					if(!this.loadedBluePrint.equals("None")) {
						this.printState = 2;
						this.updateUI();
						MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("BP_Print_Started"));
					}
					else {
						MineUtil.sendWarning(event.getWhoClicked(), LocaleUtil.messageText("BP_No_Card"));
					}
				}
			}
			if(event.getSlot() == 8) {
				if(TUItems.isValid(event.getCursor())) {
					// A card in the cursor loads its schematic and clears pasteCache so the next
					// check rebuilds it.
					String schematic = this.getBlueprintCardSchematic(event.getCursor());
					if(schematic != null) {
						if(Schematic.doesSchematicExist(schematic)) {
							this.loadedBluePrint = schematic;
							MineUtil.sendMessage(event.getWhoClicked(), LocaleUtil.messageText("BP_Copied"));
							this.pasteCache = null;
							this.updateUI();
						}
						else {
							MineUtil.sendWarning(event.getWhoClicked(), LocaleUtil.messageText("BP_Doesnt_Exist"));
						}
					}
					else {
						MineUtil.sendWarning(event.getWhoClicked(), LocaleUtil.messageText("BP_No_Blueprint"));
					}
				}
				else {
					// An empty cursor adjusts the paste. Left +1 and right -1 distance, kept
					// within ±10; shift-left adds 90° rotation and wraps past 270 to 0;
					// shift-right counts as a right click. pasteCache is cleared so the offset
					// takes effect, and forceReveal shows the new preview for five actions.
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
					this.pasteCache = null;
					if(event.isLeftClick() && !event.isShiftClick()) {
						this.distanceAdjustment++;
					}
					if(event.isRightClick()) {
						this.distanceAdjustment--;
					}
					if(this.distanceAdjustment > 10) {
						this.distanceAdjustment = 10;
					}
					if(this.distanceAdjustment < -10) {
						this.distanceAdjustment = -10;
					}
					if(event.isLeftClick() && event.isShiftClick()) {
						this.rotationAdjustment += 90;
					}
					if(this.rotationAdjustment > 270) {
						this.rotationAdjustment = 0;
					}
					this.forceReveal = 5;
					this.updateUI();
				}
			}
			if(event.getSlot() == 13) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				// Only a left click toggles the area view; any click here still refreshes the UI.
				if(event.isLeftClick()) {
					this.revealArea = !this.revealArea;
				}
				this.updateUI();
			}
		}
		
		/**
		 * The lore line built by MineUtil.colon with "Blueprint" is what getBlueprintCardSchematic
		 * searches for to read the name back.
		 */
		public ItemStack createBlueprintCard(String schematicName) {
			ArrayList<String> cardLore = TUItems.basicLore(ChatColor.GOLD+" Industrial Item");
			cardLore.add(MineUtil.colon(" Blueprint", schematicName));
			cardLore.addAll(MineUtil.wrapText("This can be copied into a blueprinter, which can build this blueprint.", 45,ChatColor.GRAY,1));
			return TUItems.createItem(Material.PAPER, MineItems.goldBold()+"Blueprint Card", cardLore);
		}
		
		/**
		 * Returns the text after the first ": " on the card's "Blueprint:" lore line, without
		 * colours. Example: "Blueprint: House" gives "House". It returns null for non-paper items
		 * or items without that line.
		 */
		public String getBlueprintCardSchematic(ItemStack stack) {
			if(TUItems.isValid(stack)) {
				if(stack.getType().equals(Material.PAPER)) {
					if(TUItems.hasLoreLineNoColor(stack, "Blueprint:")) {
						return ChatColor.stripColor(TUItems.getLoreLineNoColor(stack, "Blueprint:").split(": ")[1]);
					}
				}
			}
			return null;
		}
		
		/**
		 * Left +1 and right -1; with shift, another ±9 is added, so a shift click moves by 10. The
		 * result is kept within 1..64. Example: 60 with shift-left becomes 70 and is capped at 64.
		 */
		private int modMeasurement(InventoryClickEvent event, int measurement) {
			int amount = measurement;
			if(event.isLeftClick()) {
				amount++;
			}
			if(event.isLeftClick() && event.isShiftClick()) {
				amount += 9;
			}
			if(event.isRightClick()) {
				amount--;
			}
			if(event.isRightClick() && event.isShiftClick()) {
				amount -= 9;
			}
			if(amount > 64) {
				amount = 64;
			}
			if(amount < 1) {
				amount = 1;
			}
			return amount;
		}
		
		public static void addRecipe() {
			// Registers the class name so action() can rebuild pasted Blueprinters by name.
			MinetorioListener.deviceClasses.put(classSpacedNamed, Blueprinter.class);
			ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.AUTOMATION, new Blueprinter(null).getDeviceStack(), false);
			ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
			ings.add(MineItems.getIndustrialItem("Electronic Circuit"));
			ings.add(new ItemStack(Material.QUARTZ_BLOCK));
			ings.add(new ItemStack(Material.OBSERVER));
			ings.add(new ItemStack(Material.SMOOTH_STONE,6));
			RecipeUtils.addDefaultRecipe(new Blueprinter(null).getDeviceStack(), ings, MTRecipe.RecipeType.ADVANCED, true);
		}
		
		/**
		 * Moves origin by length blocks toward direction and returns it. Bukkit's Location add and
		 * subtract change the Location they are called on and return it. Any face other than the
		 * six cardinal ones throws.
		 */
		private static Location adjustByDirection(Location origin, int length, BlockFace direction) {
	        switch (direction) {
	            case NORTH:
	                return origin.subtract(0, 0, length);
	            case EAST:
	                return origin.add(length, 0, 0);
	            case SOUTH:
	                return origin.add(0, 0, length);
	            case WEST:
	                return origin.subtract(length, 0, 0);
	            case UP:
	                return origin.add(0, length, 0);
	            case DOWN:
	                return origin.subtract(0, length, 0);
            default:
                throw new IllegalArgumentException("Unsupported BlockFace direction: " + direction);
	        }
	    }		
	}
