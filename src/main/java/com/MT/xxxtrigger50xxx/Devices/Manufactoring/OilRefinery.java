/*
 * Runs one selected liquid recipe per action tick on a powered grid device, then pushes its stored
 * liquids out through pipes to connected devices. The recipe field is the shared state: the
 * selector GUI writes it, and updateUI, action, getInputLiquid and recipeLore each branch on its
 * exact string. Each action first checks pipes on the six neighbouring blocks, then checks power
 * and runs the matching recipe. A recipe verifies input amounts and output room, adjusts stored
 * liquids, mirrors every change to the grid log and only then consumes power. moveLiquid splits
 * each liquid among connected devices, using a per-type device cache that is rebuilt while a
 * player is near.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.LiquidUtil;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pipe;
import com.MT.xxxtrigger50xxx.Devices.Liquids.PipeLine;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The serialVersionUID means instances go through Java serialization; the transient device cache
 * below is left out of it and rebuilt lazily after loading.
 */
public class OilRefinery extends Device{
	private static final long serialVersionUID = 7571974070728037015L;
	
	/**
	 * Exact-match recipe name, defaulting to Oil Cracking; a name matching no branch makes action
	 * run no recipe and getInputLiquid return null.
	 */
	private String recipe = "Oil Cracking";
	
	public OilRefinery(Location loc) {
		super(loc);
		setMaterial("LOOM");
		deviceName = "Oil Refinery";
		setActionTimer(1);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(3);
		setActionPower(5);
		useAutoSlots();
		setStoreForm(false);
		
		// Seven tanks are registered, each with 1000; the output-room limits in action (990, 980,
		// 900, 200) keep each recipe's result from going past 1000.
		addLiquidType(LiquidType.WATER,1000);
		addLiquidType(LiquidType.OIL,1000);
		addLiquidType(LiquidType.HEAVYOIL,1000);
		addLiquidType(LiquidType.LIGHTOIL,1000);
		addLiquidType(LiquidType.PETROL,1000);
		addLiquidType(LiquidType.LUBRICANT,1000);
		addLiquidType(LiquidType.SULFURIC_ACID,1000);
		
		setPollutionGen(30);
		
		displayRotationOffset = 90;
		updateDeviceHeadItem();
	}
	
	@Override
	public int getGridScore() {
		return 3;
	}
	
	@Override
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<>();
		lore.add("- Used to convert liquids into other liquids.");
		return lore;
	}
	
	
	public String getRecipeName() {
		return recipe;
	}
	
	@Override
	public void updateUI() {
		
		// Slot 13 is filled with a pane here and then replaced by the information lamp at the end
		// of this method.
		for(int i = 9; i <= 17; i++) getInventory().setItem(i, MainMenu.createGoldPane());
		
		int connections = 0;
		if(getGrid() != null) {
			connections = getGrid().gridSize();
		}
		ArrayList<String> lore =TUItems.basicLore(MineUtil.colon(" Grid Connections", connections+""));
		LiquidType inputType = getInputLiquid();
		String input = "OIL";
		
		String recipeType = "Oil Cracking";
		
		if(inputType != null) {
			input = inputType.toString();
		}
		
		
		boolean needsWater = false;
		
		// This block matches Oil Cracking and any unknown recipe name, because getInputLiquid
		// gives OIL or null for those; Basic Oil Cracking is excluded so it shows only oil and
		// petroleum. For example, with recipe "Foo" the input is null, the four oil levels are
		// listed, the input shows the default OIL and the recipe shows the default Oil Cracking.
		if(((inputType == null) || inputType != null && inputType.equals(LiquidType.OIL))&&
				!getRecipeName().equals("Basic Oil Cracking")) {
			lore.add(MineUtil.colon(" Oil", getStoredLiquid(LiquidType.OIL)+""));	
			lore.add(MineUtil.colon(" Heavy Oil", getStoredLiquid(LiquidType.HEAVYOIL)+""));
			lore.add(MineUtil.colon(" Light Oil", getStoredLiquid(LiquidType.LIGHTOIL)+""));
			lore.add(MineUtil.colon(" Petroleum", getStoredLiquid(LiquidType.PETROL)+""));
		}
		if(getRecipeName().equals("Basic Oil Cracking")) {
			recipeType = "Basic Oil Cracking";
			lore.add(MineUtil.colon(" Oil", getStoredLiquid(LiquidType.OIL)+""));
			lore.add(MineUtil.colon(" Petroleum", getStoredLiquid(LiquidType.PETROL)+""));
		}
		
		if(getRecipeName().equals("Heavy Oil Cracking")) {
			needsWater = true;
			recipeType = "Heavy Oil Cracking";
			lore.add(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER)+""));
			lore.add(MineUtil.colon(" Heavy Oil", getStoredLiquid(LiquidType.HEAVYOIL)+""));
			lore.add(MineUtil.colon(" Light Oil", getStoredLiquid(LiquidType.LIGHTOIL)+""));
		}
		
		if(getRecipeName().equals("Light Oil Cracking")) {
			needsWater = true;
			recipeType = "Light Oil Cracking";
			lore.add(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER)+""));
			lore.add(MineUtil.colon(" Light Oil", getStoredLiquid(LiquidType.LIGHTOIL)+""));
			lore.add(MineUtil.colon(" Petroleum", getStoredLiquid(LiquidType.PETROL)+""));
		}
		
		
		if(getRecipeName().equals("Lubricant")) {
			recipeType = "Lubricant";

			lore.add(MineUtil.colon(" Heavy Oil", getStoredLiquid(LiquidType.HEAVYOIL)+""));
			lore.add(MineUtil.colon(" Lubricant", getStoredLiquid(LiquidType.LUBRICANT)+""));
		}
		
		if(getRecipeName().equals("Sulfuric Acid")) {
			recipeType = "Sulfuric Acid";
			
			lore.add(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER)+""));
			lore.add(MineUtil.colon(" Sulfuric Acid", getStoredLiquid(LiquidType.SULFURIC_ACID)+""));
		}
		
		if(getRecipeName().equals("Coal Liquefaction")) {
			recipeType = "Coal Liquefaction";
			
			lore.add(MineUtil.colon(" Water", getStoredLiquid(LiquidType.WATER)+""));
			lore.add(MineUtil.colon(" Oil", getStoredLiquid(LiquidType.OIL)+""));
		}
		
		lore.add(MineUtil.colon(" Input Liquid", input));
		
		// Only the two cracking recipes set needsWater; Sulfuric Acid and Coal Liquefaction
		// already report water as their single input through getInputLiquid.
		if(needsWater) {
			 lore.add(MineUtil.colon(" Input Liquid 2", "Water"));
		}
		
		lore.add(MineUtil.colon(" Recipe", recipeType));

		// The string "None" means no failure; any other fail reason is appended in red.
		if(!getFailReason().equals("None")) {
			lore.add(ChatColor.RED+" - "+getFailReason());
		}
		
		ItemStack stack = TUItems.setModelData(TUItems.createItem(Material.REDSTONE_LAMP, MineItems.whiteBold()+"Device Information",
				lore), 9523);
		
		getInventory().setItem(13, stack);
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		// Every click in the device UI opens the selector, whatever slot was clicked.
		openRecipeSelector((Player)event.getWhoClicked());
		((Player) event.getWhoClicked()).playSound((Player) event.getWhoClicked(),
				Sound.UI_BUTTON_CLICK, 0.5f, 1f);

	}
	
	@Override
	public void action() {
		
		// The pipe-line check on the six neighbours runs on every tick, even when the refinery is
		// unpowered.
		for(Block block: TUMaths.getNearbyBlocks6Sided(getLocation().getBlock())) PipeLine.pipeLineCheck(block);
		
		
		if (isPowered()) {
			boolean failed = false;
			boolean playSound = false;
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.farDistance);
			
			// The grid must be able to supply the action power before any recipe runs; power is
			// only taken later, and only if a recipe succeeded.
			if (getGrid().hasPower(getActionPower())) {

				boolean consume = false;


				// A null recipe is treated as Oil Cracking here, the same default that
				// getInputLiquid uses.
				String craftingRecipeName = getRecipeName();
				if (craftingRecipeName == null) {
					craftingRecipeName = "Oil Cracking";
				}
				
				
				// The recipe blocks are separate if statements, but a name equals at most one of
				// them, so at most one runs per tick.
				if(craftingRecipeName.equals("Oil Cracking")){
					if(getStoredLiquid(LiquidType.OIL) >= 10) {
						boolean missingPetrol = false;
						boolean missingLight = false;
						boolean missingHeavy = false;

						// Each output must be below 990, so adding 10 reaches at most 999; light
						// oil at 985 passes and ends at 995, and the next tick fails.
						if(getStoredLiquid(LiquidType.LIGHTOIL) >= 990) {
							missingLight = true;
						}
						if(getStoredLiquid(LiquidType.HEAVYOIL) >= 990) {
							missingHeavy = true;
						}
						if(getStoredLiquid(LiquidType.PETROL) >= 990) {
							missingPetrol = true;
						}
						
						// When several outputs are full, the later calls overwrite the earlier
						// ones, so the light oil message is the one shown.
						if(missingLight || missingHeavy || missingPetrol) {
							if(missingPetrol)  setFailReason("No space for petrol output.");
							if(missingHeavy)  setFailReason("No space for heavy oil output.");
							if(missingLight)  setFailReason("No space for light oil output.");
							failed = true;
						}else {
							
							setStoredLiquid(LiquidType.OIL, getStoredLiquid(LiquidType.OIL)-10);
							
							setStoredLiquid(LiquidType.PETROL, getStoredLiquid(LiquidType.PETROL)+10);
							setStoredLiquid(LiquidType.HEAVYOIL, getStoredLiquid(LiquidType.HEAVYOIL)+10);
							setStoredLiquid(LiquidType.LIGHTOIL, getStoredLiquid(LiquidType.LIGHTOIL)+10);
	
							// Grid log entries use signed amounts that match the stored changes
							// above, negative for inputs and positive for outputs.
							getGrid().logLiquid(LiquidType.OIL, -10);
							
							getGrid().logLiquid(LiquidType.PETROL, 10);
							getGrid().logLiquid(LiquidType.HEAVYOIL, 10);
							getGrid().logLiquid(LiquidType.LIGHTOIL, 10);
							
							consume = true;
						}

					}else {
						setFailReason("Need 10 Oil");
						failed = true;
					}
				}
				
				if(craftingRecipeName.equals("Lubricant")){
					if(getStoredLiquid(LiquidType.HEAVYOIL) >= 10) {
						// The limit of 990 plus the 10 produced reaches exactly 1000 lubricant.
						if(getStoredLiquid(LiquidType.LUBRICANT) <= 990) {
							
							setStoredLiquid(LiquidType.HEAVYOIL, getStoredLiquid(LiquidType.HEAVYOIL)-10);
							
							setStoredLiquid(LiquidType.LUBRICANT, getStoredLiquid(LiquidType.LUBRICANT)+10);
							
							getGrid().logLiquid(LiquidType.LUBRICANT, 10);
							getGrid().logLiquid(LiquidType.HEAVYOIL, -10);
							consume = true;
						}else {
							setFailReason("No space for lubricant output.");
							failed = true;
						}
					}else {
						setFailReason("Need 10 heavy oil");
						failed = true;
					}
				}
				
				
				if(craftingRecipeName.equals("Basic Oil Cracking")){
					if(getStoredLiquid(LiquidType.OIL) >= 10) {
						// Petrol must be at most 980 because this recipe adds 20; 980 becomes
						// exactly 1000.
						if(getStoredLiquid(LiquidType.PETROL) <= 980) {
							
							setStoredLiquid(LiquidType.OIL, getStoredLiquid(LiquidType.OIL)-10);
							
							setStoredLiquid(LiquidType.PETROL, getStoredLiquid(LiquidType.PETROL)+20);
							
							getGrid().logLiquid(LiquidType.PETROL, 20);
							getGrid().logLiquid(LiquidType.OIL, -10);
							consume = true;
						}else {
							setFailReason("No space for petrol output.");
							failed = true;
						}
					}else {
						setFailReason("Need 10 Oil");
						failed = true;
					}
				}
				
				
				if(craftingRecipeName.equals("Heavy Oil Cracking")){
					// The checks are nested, so only the first missing condition sets the fail
					// reason: water, then heavy oil, then output room.
					if(getStoredLiquid(LiquidType.WATER) >= 10) {
						if(getStoredLiquid(LiquidType.HEAVYOIL) >= 10) {
							if(getStoredLiquid(LiquidType.LIGHTOIL) <= 980) {
								
								setStoredLiquid(LiquidType.HEAVYOIL, getStoredLiquid(LiquidType.HEAVYOIL)-10);
								setStoredLiquid(LiquidType.WATER, getStoredLiquid(LiquidType.WATER)-10);
								
								setStoredLiquid(LiquidType.LIGHTOIL, getStoredLiquid(LiquidType.LIGHTOIL)+20);
								
								getGrid().logLiquid(LiquidType.HEAVYOIL, -10);
								getGrid().logLiquid(LiquidType.WATER, -10);
								
								getGrid().logLiquid(LiquidType.LIGHTOIL, 20);
								consume = true;
							}else {
								setFailReason("No space for light oil output.");
								failed = true;
							}
						}else {
							setFailReason("Need 10 heavy oil");
							failed = true;
						}
					}else {
						setFailReason("Need 10 Water");
						failed = true;
					}
				}
				
				if(craftingRecipeName.equals("Light Oil Cracking")){
					if(getStoredLiquid(LiquidType.WATER) >= 10) {
						if(getStoredLiquid(LiquidType.LIGHTOIL) >= 10) {
							// Petrol must be at most 900 here, a wider margin than the 10 this
							// recipe adds.
							if(getStoredLiquid(LiquidType.PETROL) <= 900) {
								
								setStoredLiquid(LiquidType.LIGHTOIL, getStoredLiquid(LiquidType.LIGHTOIL)-10);
								setStoredLiquid(LiquidType.WATER, getStoredLiquid(LiquidType.WATER)-10);
								
								setStoredLiquid(LiquidType.PETROL, getStoredLiquid(LiquidType.PETROL)+10);
								
								getGrid().logLiquid(LiquidType.LIGHTOIL, -10);
								getGrid().logLiquid(LiquidType.WATER, -10);
								
								getGrid().logLiquid(LiquidType.PETROL, 10);
								consume = true;
							}else {
								setFailReason("No space for petrol output.");
								failed = true;
							}
						}else {
							setFailReason("Need 10 light oil");
							failed = true;
						}
					}else {
						setFailReason("Need 10 Water");
						failed = true;
					}
				}
				
				
				if(craftingRecipeName.equals("Sulfuric Acid")){
					if(getStoredLiquid(LiquidType.WATER) >= 10) {
						// Acid must be at most 900 because each run adds 100, so 900 becomes
						// exactly 1000.
						if(getStoredLiquid(LiquidType.SULFURIC_ACID) <= 900) {
							
							ItemStack sulfurStack = null;
							ItemStack ironPlateStack = null;
							// The scan keeps the first input stack similar to each ingredient and
							// stops once both are found; isSimilar compares items apart from their
							// amount.
							for(ItemStack item: getInputItems()) {
								if(sulfurStack == null) {
									if(MineItems.getIndustrialItem("Sulfur").isSimilar(item)) {
										sulfurStack = item;
									}
								}
								if(ironPlateStack == null) {
									if(MineItems.getIndustrialItem("Iron Plate").isSimilar(item)) {
										ironPlateStack = item;
									}
								}
								if(sulfurStack != null && ironPlateStack != null) break;
							}
							
							
							if(sulfurStack == null) {
								setFailReason("Need Sulfur");
								failed = true;
							}
							// When both items are missing, this second assignment wins and the
							// player sees Need Iron Plate.
							if(ironPlateStack == null) {
								setFailReason("Need Iron Plate");
								failed = true;
							}
							
							if(sulfurStack != null && ironPlateStack != null) {
								setStoredLiquid(LiquidType.WATER, getStoredLiquid(LiquidType.WATER)-10);
								// Each found stack has its amount lowered by one.
								sulfurStack.setAmount(sulfurStack.getAmount()-1);
								ironPlateStack.setAmount(ironPlateStack.getAmount()-1);
								
								setStoredLiquid(LiquidType.SULFURIC_ACID, getStoredLiquid(LiquidType.SULFURIC_ACID)+100);
								
								getGrid().logLiquid(LiquidType.WATER, -10);
								
								getGrid().logLiquid(LiquidType.SULFURIC_ACID, 100);
								consume = true;
							}
							
						}else {
							setFailReason("No space for sulfuric acid output.");
							failed = true;
						}
					}else {
						setFailReason("Need 10 Water");
						failed = true;
					}
				}
				
				if(craftingRecipeName.equals("Coal Liquefaction")){
					if(getStoredLiquid(LiquidType.WATER) >= 50) {
						// Oil must be at most 200 because each run adds 200, so the tank reaches
						// at most 400 from this recipe.
						if(getStoredLiquid(LiquidType.OIL) <= 200) {
							
							ItemStack coalStack = null;
							// Coal and charcoal are accepted alike; the first stack similar to
							// either is used.
							for(ItemStack item: getInputItems()) {
								if(coalStack == null) {
									if(coal.isSimilar(item) || charcoal.isSimilar(item)) {
										coalStack = item;
									}
								}
								if(coalStack != null ) break;
							}
							
							
							if(coalStack == null) {
								setFailReason("Need Coal / Charcoal");
								failed = true;
							}
							
							if(coalStack != null) {
								setStoredLiquid(LiquidType.WATER, getStoredLiquid(LiquidType.WATER)-50);
								coalStack.setAmount(coalStack.getAmount()-1);
								setStoredLiquid(LiquidType.OIL, getStoredLiquid(LiquidType.OIL)+200);
								consume = true;
								getGrid().logLiquid(LiquidType.WATER, -50);
								getGrid().logLiquid(LiquidType.OIL, 200);
							}

							
						}else {
							setFailReason("No space for oil output.");
							failed = true;
						}
					}else {
						setFailReason("Need 50 Water");
						failed = true;
					}
				}
				
				// One set is reused by every moveLiquid call below; each call clears and refills
				// it. Every stored type except water is pushed out, including oil.
				HashSet<Device> devices = new HashSet<Device>();
				
				boolean liquidGiven = false;
				
				// move liquids to connected devices
				if(moveLiquid(LiquidType.OIL, devices)) liquidGiven = true;
				if(moveLiquid(LiquidType.HEAVYOIL, devices)) liquidGiven = true;
				if(moveLiquid(LiquidType.LIGHTOIL, devices)) liquidGiven = true;
				if(moveLiquid(LiquidType.PETROL, devices)) liquidGiven = true;
				if(moveLiquid(LiquidType.LUBRICANT, devices)) liquidGiven = true;
				if(moveLiquid(LiquidType.SULFURIC_ACID, devices)) liquidGiven = true;
				
				
				// Power is charged only when a recipe actually ran; moving liquid alone does not
				// set consume.
				if (consume) {
					getGrid().consumePower(this, getActionPower());
					setConsumingPower(true);
					playSound = true;
				}
				
				// If any liquid moved this tick, each adjacent block accepted by Pipe.isPipe has
				// its first MT-Pipe metadata value cast to Pipe. Its line then gets STEAM added as
				// a liquid type and a decor tick.
				if(liquidGiven) {
					for(Block block: TUMaths.getNearbyBlocks6Sided(getLocation().getBlock())) {
						if(Pipe.isPipe(block)) {
							
							Pipe pipe = (Pipe) block.getMetadata("MT-Pipe").get(0).value();
							pipe.getLine().addLiquidType(LiquidType.STEAM);
							pipe.getLine().decorTickPipeLine();
						}
					}
				}
				
			} else {
				// This message is set only when the device is powered but the grid lacks the
				// action power; an unpowered device sets no fail reason.
				setFailReason("Not enough power for action.");
				failed = true;
			}

			// Effects need a player within farDistance; the sound also needs one within
			// closeDistance, while failure particles need only the far check.
			if (playerNear) {
				if (playSound && TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance)) {
					getLocation().getWorld().playSound(getLocation(), 
							Sound.BLOCK_BUBBLE_COLUMN_UPWARDS_AMBIENT, 0.3f, 0.7f);
				}

				if (failed) {
					spawnInactiveParticles();
				}

			}
		}
	}
	
	
	/**
	 * Template stacks used only for isSimilar checks in Coal Liquefaction; being static, they are
	 * shared by all refineries and are not serialized.
	 */
	private static ItemStack coal = new ItemStack(Material.COAL);
	private static ItemStack charcoal = new ItemStack(Material.CHARCOAL);
	
	/**
	 * Liquid type to connected devices. Being transient, it is null after deserialization, so
	 * moveLiquid creates the map on first use.
	 */
	private transient HashMap<LiquidType, HashSet<Device>> connectedDeviceCache = null;
	/**
	 * Gives a share of this refinery's stored liquid of the given type to each connected device
	 * that has room. Returns true if at least one device with room was found, even if that device
	 * received zero because of the even split.
	 */
	private boolean moveLiquid(LiquidType type, HashSet<Device> devices) {
		if(getStoredLiquid(type) == 0) return false;
		
		// refresh the cache (one per liquid type) while a player is close, otherwise reuse it
		if(connectedDeviceCache == null) connectedDeviceCache = new HashMap<LiquidType, HashSet<Device>>();
		// The radius is 64 blocks; a type with no entry yet is built regardless of players, so the
		// cache is filled the first time each type is moved.
		if(TUMaths.isPlayerNearby(this.getLocation(), 64.0) || connectedDeviceCache.get(type) == null) {
			connectedDeviceCache.put(type, LiquidUtil.getConnectedDevices(getLocation().getBlock(), type));
		}
		// The cached set is copied into the caller's set instead of being used directly, so the
		// removals below never change the cache.
		devices.clear();
		devices.addAll(connectedDeviceCache.get(type));
		
		
		// Iterating over a copy lets the loop remove refineries from devices without upsetting the
		// iteration.
		for(Device device: new ArrayList<Device>(devices)) {
			
			// remove oil refinery with non matching input liquids.
			if(device instanceof OilRefinery) {
				OilRefinery or = (OilRefinery) device;
				// A refinery whose getInputLiquid is null, because its recipe is unknown, is kept
				// and can receive any type.
				if(or.getInputLiquid() != null && !or.getInputLiquid().equals(type)) {
					devices.remove(device);
				}
			}
		}
		
		boolean liquidGiven = false;
		
		// Move liquid
		if(devices.size() > 0) {

			// The share is fixed once, by integer division, before any transfer. With 25 stored
			// and 3 devices each gets at most 8 and 1 stays behind. A device needing only 5 takes
			// 5, and the unused 3 is not passed on in this call. With 2 stored and 3 devices the
			// share is 0.
			int baseLiquidEach = getStoredLiquid(type) / devices.size();
			for(Device device: devices) {
				
				boolean skip = false;
				
				// Full devices are skipped; otherwise a device gets its remaining room or the
				// share, whichever is smaller.
				if (device.getStoredLiquid(type) < device.getMaxLiquid(type)) {
					int liquidNeeded = device.getMaxLiquid(type) - device.getStoredLiquid(type);
					
					if (liquidNeeded > baseLiquidEach) {
						device.addLiquid(type, baseLiquidEach);
						setStoredLiquid(type, getStoredLiquid(type) - baseLiquidEach);
					} else {
						device.addLiquid(type, liquidNeeded);
						setStoredLiquid(type, getStoredLiquid(type) - liquidNeeded);
					}
					
					liquidGiven = true;
				}
			}
		}
		
		return liquidGiven;
		
		
	}
	
	
	/**
	 * Maps the recipe to the tank other refineries must feed it. Oil covers null and both oil
	 * cracking recipes, and water covers Sulfuric Acid and Coal Liquefaction. moveLiquid uses the
	 * result to filter target refineries, and updateUI uses it to pick the lore.
	 */
	public Device.LiquidType getInputLiquid() {
		
		if(recipe == null || recipe.equals("Oil Cracking")
				|| recipe.equals("Basic Oil Cracking")) return Device.LiquidType.OIL;
		if(recipe.equals("Heavy Oil Cracking")) return Device.LiquidType.HEAVYOIL;
		if(recipe.equals("Light Oil Cracking")) return Device.LiquidType.LIGHTOIL;
		if(recipe.equals("Lubricant")) return Device.LiquidType.HEAVYOIL;
		if(recipe.equals("Sulfuric Acid")) return Device.LiquidType.WATER;
		if(recipe.equals("Coal Liquefaction")) return Device.LiquidType.WATER;
		
		
		return null;
	}

	
	/**
	 * Builds a six-row scrolling menu: slots 0 to 44 list the recipes, and the bottom row holds
	 * the scroll arrows, the return button, the info item and panes. Choosing a recipe stores it
	 * on this refinery and reopens its inventory.
	 */
	public void openRecipeSelector(Player player) {
		ItemStack pane = MainMenu.createGoldPane();
		
		ArrayList<String> oilRecipes = new ArrayList<>();
		
		oilRecipes.add("Oil Cracking");
		oilRecipes.add("Basic Oil Cracking");
		oilRecipes.add("Heavy Oil Cracking");
		oilRecipes.add("Light Oil Cracking");
		oilRecipes.add("Lubricant");
		oilRecipes.add("Sulfuric Acid");
		oilRecipes.add("Coal Liquefaction");
		

		// Filled by defineScrolling with the index it is given and read back by the clicked slot
		// number, so a selection resolves only when those two values agree.
		HashMap<Integer, String> stacks = new HashMap<>();
		
		
		class recipeScroller extends TUInterfaceScrolling{
			public recipeScroller(String name, int rows) {
				super(name, rows);
			}

			@Override
			public ItemStack defineScrolling(int i) {
				
				// Indexes beyond the seven recipes yield null, so only the first seven scrolling
				// positions hold an item.
				if(oilRecipes.size() > i) {
					String recipe = oilRecipes.get(i);
					
					ArrayList<String> lore = OilRefinery.this.recipeLore(recipe);
					 
					 lore.add(MineUtil.colon("Left Click","Select Recipe"));
						
					 ItemStack stack = TUItems.createItem(Material.WATER_BUCKET, MineItems.goldBold()+recipe, lore);
					 stacks.put(i, recipe);
					 
					return stack;
				}
				
				return null;
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				if(stacks.containsKey(event.getSlot())) {
					String recipe = stacks.get(event.getSlot());
					
					// This writes the outer field directly; action reads it on its next tick, so
					// the new recipe applies from then on.
					OilRefinery.this.recipe = recipe;
					
					player.openInventory(OilRefinery.this.getInventory());
					player.playSound(player.getLocation(), 
							Sound.UI_BUTTON_CLICK, 1f, 1f);
					
				}
			}
		}
		
		
		recipeScroller face = new recipeScroller(ChatColor.GOLD+""+ChatColor.BOLD+"Recipe Selector",6);
		

		// Slot 53 holds the info component, which is why the pane loop below skips it.
		face.addComponent(MineUtil.createInfoComponent(53, "You can select any recipe for an item you have unlocked otherwise if it's not unlocked it will "
				+ "appear as black concrete."));
		
		
		// Panes go on every bottom-row slot except 47 and 51 (scroll arrows), 49 (return) and 53
		// (info).
		for(int i = 45; i <= 53; i++) {
			if(i != 47) {
				if(i != 51) {
					if(i != 49) {
						if(i != 53) {
							face.addComponent(new TUIComponent(i, pane));
						}
					}
				}
			}
		}
		
		ArrayList<Integer> scrollingSlots= new ArrayList<Integer>();
		// Slots 0 to 44 are the five rows above the control row.
		for(int j = 0; j <= 44; j++) scrollingSlots.add(j);
		face.setScrollingSlots(scrollingSlots);
		
		// The click handler itself only plays a sound; the component is also registered with
		// setLeftComp below.
		class leftScroll extends TUIComponent{
			public leftScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), 
						Sound.UI_BUTTON_CLICK, 1f, 1f);
			}
		}
		
		leftScroll leftScroller = new leftScroll(47, MineUtil.getLeftScollingStack());
		
		
		// Mirrors leftScroll for slot 51 and is registered with setRightComp.
		class rightScroll extends TUIComponent{
			public rightScroll(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), 
						Sound.UI_BUTTON_CLICK, 1f, 1f);
			}
		}
		
		rightScroll rightScroller = new rightScroll(51, MineUtil.getRightScrollingStack());

		// Plays a click and reopens this refinery's own inventory without changing the recipe.
		class returnButton extends TUIComponent{
			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), 
						Sound.UI_BUTTON_CLICK, 1f, 1f);
				player.openInventory(OilRefinery.this.getInventory());
			}
		}
		
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		face.updateScrolling();
		face.openInterface(player);
	}
	
	/**
	 * Returns a new list on each call, listing consumed amounts in red and produced amounts in
	 * green; these match the amounts that action applies. An unknown name gives an empty list, to
	 * which the selector still appends its click hint.
	 */
	private ArrayList<String> recipeLore(String recipe){
		ArrayList<String> lore = new ArrayList<>();
		
		if(recipe.equals("Oil Cracking")) {
			lore.add(ChatColor.RED+"- 10 Oil");
			lore.add(ChatColor.GREEN+"+ 10 Petroleum");
			lore.add(ChatColor.GREEN+"+ 10 Heavy Oil");
			lore.add(ChatColor.GREEN+"+ 10 Light Oil");
		}
		if(recipe.equals("Basic Oil Cracking")) {
			lore.add(ChatColor.RED+"- 10 Oil");
			lore.add(ChatColor.GREEN+"+ 20 Petroleum");
		}
		if(recipe.equals("Heavy Oil Cracking")) {
			lore.add(ChatColor.RED+"- 10 Heavy Oil");
			lore.add(ChatColor.RED+"- 10 Water");
			lore.add(ChatColor.GREEN+"+ 20 Light Oil");
		}
		if(recipe.equals("Light Oil Cracking")) {
			lore.add(ChatColor.RED+"- 10 Light Oil");
			lore.add(ChatColor.RED+"- 10 Water");
			lore.add(ChatColor.GREEN+"+ 10 Petroleum");
		}
		
		if(recipe.equals("Lubricant")) {
			lore.add(ChatColor.RED+"- 10 Heavy Oil");
			lore.add(ChatColor.GREEN+"+ 10 Lubricant");
		}
		
		if(recipe.equals("Sulfuric Acid")) {
			lore.add(ChatColor.RED+"- 10 Water");
			lore.add(ChatColor.RED+"- 1 Sulfur");
			lore.add(ChatColor.RED+"- 1 Iron Plate");
			lore.add(ChatColor.GREEN+"+ 100 Sulfuric Acid");
		}
		if(recipe.equals("Coal Liquefaction")) {
			lore.add(ChatColor.RED+"- 50 Water");
			lore.add(ChatColor.RED+"- 1 Coal");
			lore.add(ChatColor.GREEN+"+ 200 Oil");
		}
		
		return lore;
		
	}

}
