/*
 * Runs a placeable research device that uses science packs from its storage slots to advance the
 * current research of the player who placed it. It also builds a scrolling menu for choosing that
 * research. The constructor sets timing, power and slot layout. updateUI draws an info lamp in
 * slot 4 from the owner's PlayerData, and clicking that lamp opens openResearchSelect. Each action
 * run checks power, ownership, the current research and the presence of every required pack, then
 * adds to a lab-local progress counter. When that counter reaches 100 it removes one of each pack
 * and advances the tech for the owner and, optionally, for shared users.
 */
package com.MT.xxxtrigger50xxx.Technology;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUInterface.TUInventory;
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
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ResearchLab extends Device {

	private static final long serialVersionUID = 7571974070728037028L;
	
	public ResearchLab(Location loc) {
		super(loc);

		// Required Variables
		setMaterial("BREWING_STAND");
		
		deviceName = "Research Lab";
		
		setActionTimer(3); // This is seconds

		setGridRange(5);

		setUseUI(true);
		setRefreshInv(false);

		setIdlePower(1);
		setActionPower(5);
		
		setPollutionGen(3);

		this.chainingMoverBehavior = true;
		
		// Reserve various slots for the storage slots
		ArrayList<Integer> inputs = new ArrayList<>();
		// Slots 9 to 53 are the bottom five rows of the six-row inventory. Row 0 (slots 0 to 8)
		// stays free for the panes and info lamp that updateUI draws.
		for (int i = 9; i <= 53; i++) {
			inputs.add(i);
		}
		
		// Storage slots are clickable, input and output.
		setClickableSlots(inputs);
		// The same list serves as clickable, output and input slots, so packs can be put into or
		// taken from any storage slot.
		setOutputSlots(inputs);
		setInputSlots(inputs);

		updateDeviceHeadItem();
	}
	
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<>();
		lore.add("- Converts science packs into technology.");
		lore.add("- Inputs and output slots are the top row.");
		return lore;
	}
	
	@Override
	public void recreateInv() {
		// Six rows give 54 slots, matching the indices 0 to 53 used by the constructor and
		// updateUI.
		this.inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + this.deviceName, 6, this.deviceName);
	}
	
	/**
	 * These symbols mark a met (check) or unmet (cross) requirement in the lamp lore.
	 */
	private static String checkMark = "\u2714";
	private static String xMark = "\u274C";
	
	@Override
	public void updateUI() {
		// Fills the whole top row with panes; slot 4 is then replaced by the info lamp at the end
		// of this method.
		for (int i = 0; i <= 8; i++) {
			getInventory().setItem(i, MainMenu.createWhitePane());
		}
		
		ArrayList<String> lore = new ArrayList<>();
		
		String research = "None";
		int progress = 0;
		// If the owner has no PlayerData, research stays "None", so the block that dereferences pd
		// below is never reached with a null pd.
		PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
		if (pd != null) {
			research = pd.getCurrentResearch();
			if (research != null) {
				progress = pd.getTechProgression(pd.getCurrentResearch());
			}
		}
		
		if (research == null) {
			research = "None";
		}
		
		// Shows the current countdown against the full action interval.
		lore.add(MineUtil.colon(" Action Time", this.getCurrentTimer() + "s/" + getActionTimer() + "s"));
		if (!research.equals("None")) {
			lore.add(MineUtil.colon(" Researching", research));
			lore.add(MineUtil.colon(" Progress", progress + "%"));
			// Lab Progress is this device's own researchProgress, separate from the player's
			// stored percentage shown on the line above.
			lore.add(MineUtil.colon(" Lab Progress", researchProgress + "%"));
			
			lore.add(" ");
			lore.add(MineItems.whiteBold() + " Requirements");
			
			for (String req : TechTree.getTechRequirements(research)) {
				if (pd.hasTech(req)) {
					lore.add(ChatColor.GREEN + "  " + checkMark + " " + req);
				} else {
					lore.add(ChatColor.RED + "  " + xMark + " " + req);
				}
			}
			
			ArrayList<ItemStack> sciencePacks = TechTree.getRequirementStacks(research);
			// Only the first requirement stack's amount is used as the price for every pack line,
			// so at least one requirement stack is expected.
			int basePackPrice = sciencePacks.get(0).getAmount();
			int packAmountNeeded = basePackPrice - pd.getTechConsumedItems(research);
			
			ChatColor packColor = ChatColor.WHITE;
			// Example: a price of 10 with 4 consumed gives 6 needed, yellow, shown as "x6 (10)".
			// With 10 consumed, needed drops to 0, turns green and shows the full "x10". With none
			// consumed it stays white "x10".
			if (basePackPrice != packAmountNeeded) {
				packColor = ChatColor.YELLOW;
				if (packAmountNeeded == 0) {
					packColor = ChatColor.GREEN;
					packAmountNeeded = basePackPrice;
				}
			}
			
			for (ItemStack stack : sciencePacks) {
				// Name fallback: the stripped display name, then the formatted item name, then the
				// formatted material name.
				String name = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
        		if (name.length() == 0) { name = MineItems.formatMaterialName(stack.getItemMeta().getItemName()); }
        		if (name.length() == 0) { name = MineItems.formatMaterialName(stack.getType().toString()); }
        		
        		// Display Remaining, Reduce output if amount past technology is there.
        		String packLine = packColor + "  - " + name + " x" + packAmountNeeded;
        		if (packAmountNeeded != basePackPrice) {
        			packLine = packLine + " " + ChatColor.GRAY + "(" + basePackPrice + ")";
        		}
        		lore.add(packLine);
        	}
		}
		
		
		lore.add(" ");
		// "None" means no failure has been recorded.
		if (!getFailReason().equals("None")) {
			lore.add(ChatColor.RED + "  - " + getFailReason());
		}
		
		lore.add(ChatColor.WHITE + "  -> Click to select research");
		
		ItemStack stack = TUItems.setModelData(TUItems.createItem(Material.REDSTONE_LAMP, ChatColor.WHITE + "" + ChatColor.BOLD + "Device Information", lore), 9523);
		this.getInventory().setItem(4, stack);
		
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		// Only the info lamp reacts. Passing this lab lets the selector return to its inventory
		// afterwards.
		if (event.getSlot() == 4) {
			openResearchSelect((Player) event.getWhoClicked(), this);
			((Player) event.getWhoClicked()).playSound(event.getWhoClicked(), Sound.UI_BUTTON_CLICK, 1, 1);
		}
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		// Nothing right now
	}
	
	@Override
	public void cleanup() {
		// Nothing needed
	}
	
	/**
	 * Percent progress of this lab toward the next tech step. It resets on a research change,
	 * missing packs, no research or no owner, but is kept when grid power is short.
	 */
	private int researchProgress = 0;
	/**
	 * Remembers the research seen on the previous run so a switch can be detected.
	 */
	private String lastTech = null;
	
	@Override
	public void action() {
		// Checks run in order: powered, grid power, owner data, current research, packs. Each
		// failure records its own fail reason.
		if (isPowered()) {
			boolean spawnParticles = false;
			if (getGrid().hasPower(getActionPower())) {
				PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
				if (pd != null) {
					if (pd.getCurrentResearch() != null) {
						
						// On the first run lastTech is just seeded, so no reset happens. A later
						// change of research clears researchProgress before any progress is added.
						if (this.lastTech == null) {
							this.lastTech = pd.getCurrentResearch();
						}
						
						// Reset progression when changing tech.
						if (!this.lastTech.equals(pd.getCurrentResearch())) {
							this.researchProgress = 0;
						}
						this.lastTech = pd.getCurrentResearch();
						
						// Copies the requirement list so the loops below work on independent
						// lists.
						ArrayList<ItemStack> requiredStacks = new ArrayList<>(TechTree.getRequirementStacks(pd.getCurrentResearch()));
						ArrayList<ItemStack> remainingNeeded = new ArrayList<>(requiredStacks);
						
						// Check requirements first.
						boolean haveRequirements = true;
						// For each required stack, sums the amounts of all similar input items.
						// The first requirement with none present stops the check and reports its
						// name. Since only one of each is taken per completion, presence is
						// enough.
						COMPLETEMANTECH: for (ItemStack remaining : new ArrayList<>(remainingNeeded)) {
				    		int amount = 0;
				    		for (ItemStack input : getInputItems()) {
				    			if (input.isSimilar(remaining)) {
				    				amount = amount + input.getAmount();
				    			}
				    		}
				    		
				    		if (amount <= 0) {
				    			String name = ChatColor.stripColor(remaining.getItemMeta().getDisplayName());
				        		if (name.length() == 0) { name = MineItems.formatMaterialName(remaining.getItemMeta().getItemName()); }
				        		if (name.length() == 0) { name = MineItems.formatMaterialName(remaining.getType().toString()); }
				        		
				    			this.setFailReason("Missing " + name);
				    			haveRequirements = false;
				    			break COMPLETEMANTECH;
				    		}
				    	}
						
						boolean finish = false;
						
						if (haveRequirements) {
					    	// Good to go, draw power, process and check goal
					    	
					    	// Annoying sound TOO
							if (TUMaths.isPlayerNearby(this.getLocation(), MineMain.nearDistance)) {
								this.getLocation().getWorld().playSound(this.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 0.5f, 1);
							}
							this.setConsumingPower(true);
							
							// Power is drawn only after every pack is present, so a lab missing
							// packs consumes none here.
							getGrid().consumePower(this, getActionPower());
							
							// Example: research level 0 gives 17 per run, so progress reaches 102
							// on the sixth run. Level 2 gives 29, finishing on the fourth run at
							// 116. Any overshoot is discarded by the reset to 0.
							int base = 17 + (pd.researchLevel() * 6);
							this.researchProgress = this.researchProgress + base;
							
							if (this.researchProgress >= 100) {
								this.researchProgress = 0;
								finish = true;
							}
							
							if (finish) {
								// Takes exactly one item from the first similar input stack for
								// each requirement. The labelled continue moves to the next
								// requirement after a single decrement.
								COMPLETEITEMREMOVE: for (ItemStack remaining : new ArrayList<>(remainingNeeded)) {
						    		for (ItemStack input : getInputItems()) {
						    			if (input.isSimilar(remaining)) {
						    				// Add to mtLog
											logItem(input, -1);
											
						    				input.setAmount(input.getAmount() - 1);
						    				continue COMPLETEITEMREMOVE;
						    			}
						    		}
						    	}
								
								String tech = pd.getCurrentResearch();
								// Advances the owner's tech once. Shared users are advanced only
								// when sharTechProgression is enabled, and shared users without
								// PlayerData are skipped.
								pd.progressTech(tech);
								
								if (MineMain.sharTechProgression) {
									for (String string : pd.getSharedUsers()) {
										PlayerData sharedPD = PlayerData.getPlayerData(string);
										if (sharedPD != null) {
											sharedPD.progressTech(tech);
										}
									}
								}
							}
							
						} else {
							// Reset progress.
							this.researchProgress = 0;
						}
					} else {
						this.setFailReason("No research set");
						spawnParticles = true;
						this.researchProgress = 0;
					}
				} else {
					this.setFailReason("Player does not own this device.");
					spawnParticles = true;
					this.researchProgress = 0;
				}
			} else {
				this.setFailReason("Not enough power");
				spawnParticles = true;
			}
			
			// Particles show only for power, owner or no-research failures, not for missing packs,
			// and only with a player within farDistance.
			if (spawnParticles) {
				if (TUMaths.isPlayerNearby(this.getLocation(), MineMain.farDistance)) {
					spawnInactiveParticles();
				}
			}
		}
	}
	
	/**
	 * Sort key for the selector: the sum of every requirement stack's amount, skipping null
	 * stacks, or 0 when the tech has no requirement list. Example: two stacks of 10 give 20.
	 */
	private static int getTotalAmount(String techName) {
	    List<ItemStack> stacks = TechTree.getRequirementStacks(techName);
	    
	    if (stacks == null || stacks.isEmpty()) {
	        return 0;
	    }

	    int total = 0;
	    for (ItemStack stack : stacks) {
	        if (stack != null) {
	            total += stack.getAmount();
	        }
	    }
	    return total;
	}
	
	public static void openResearchSelect(Player player, Device from) {
		// Records "Research" as this player's last menu. The player's PlayerData must exist, since
		// pd is used without a null check.
		MainMenu.lastMenu.put(player.getUniqueId(), "Research");
		
		ItemStack pane = MainMenu.createGoldPane();
		
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		
		ArrayList<String> techs = new ArrayList<>(TechTree.getAllTechs());
		ArrayList<String> unlockedTechs = new ArrayList<>();
		ArrayList<String> unlockableTechs = new ArrayList<>();
		ArrayList<String> lockedTechs = new ArrayList<>();
		
		// Each tech lands in exactly one bucket. Owned techs take priority, then those whose
		// requirements are met, and the rest are locked.
		for (String tech : techs) {
			if (pd.hasTech(tech)) {
				unlockedTechs.add(tech);
			} else if (TechTree.hasRequirements(player, tech)) {
				unlockableTechs.add(tech);
			} else {
				lockedTechs.add(tech);
			}
		}
		
		// Each bucket is sorted cheapest first by total pack amount. List.sort is stable, so equal
		// totals keep the TechTree order.
		unlockedTechs.sort((a, b) -> {
		    int amountA = getTotalAmount(a);
		    int amountB = getTotalAmount(b);
		    return Integer.compare(amountA, amountB);
		});
		
		unlockableTechs.sort((a, b) -> {
		    int amountA = getTotalAmount(a);
		    int amountB = getTotalAmount(b);
		    return Integer.compare(amountA, amountB);
		});
		
		lockedTechs.sort((a, b) -> {
		    int amountA = getTotalAmount(a);
		    int amountB = getTotalAmount(b);
		    return Integer.compare(amountA, amountB);
		});
		
		// Loaded True Technologies
		ArrayList<String> lTechs = new ArrayList<>();
		lTechs.addAll(unlockedTechs);
		lTechs.addAll(unlockableTechs);
		lTechs.addAll(lockedTechs);
		
		String currentTech = pd.getCurrentResearch();
		// The active research is moved to the front so it is always in the first slot.
		if (currentTech != null) {
			lTechs.remove(currentTech);
			lTechs.add(0, currentTech);
		}
		
		// Maps each rendered item back to its tech, so the click handler can resolve which tech a
		// clicked item stands for.
		HashMap<ItemStack, String> stacks = new HashMap<>();
		class techScroller extends TUInterfaceScrolling {
			public techScroller(String name, int rows) {
				super(name, rows);
			}

			@Override
			public ItemStack defineScrolling(int i) {
				// Indices past the end of the list return null and leave that slot empty.
				if (lTechs.size() > i) {
					String tech = lTechs.get(i);
					
					ArrayList<String> lore = new ArrayList<>();
					
					Material mat = Material.BLACK_CONCRETE; // Default for locked
					
					// Material precedence: black by default, yellow if unlockable, green if
					// unlocked, and white overrides all of these for the active research.
					boolean isActive = currentTech != null && currentTech.equals(tech);
					String checkMark = "\u2714";
					String xMark = "\u274C";
					
					boolean unlocked = unlockedTechs.contains(tech);
					if (unlockableTechs.contains(tech)) {
						mat = Material.YELLOW_CONCRETE;
						
						if (!isActive) {
							lore.add(ChatColor.WHITE + " -> Click to start research.");
						} else {
							lore.add(ChatColor.WHITE + " -> Click to stop research.");
						}
						
						if (pd.getTechProgression(tech) != 0) {
							lore.add(" ");
							lore.add(MineUtil.colon(" Progress", pd.getTechProgression(tech) + "%"));
						}
					}
					
					if (unlocked) {
						mat = Material.GREEN_CONCRETE;
						
						lore.add(" " + ChatColor.GREEN + checkMark + " Unlocked");
					}
					
					if (lockedTechs.contains(tech)) {
						// Its locked, so why not tell us? 
						lore.add(" " + ChatColor.RED + xMark + " Locked");
					}
					
					lore.add(" ");
					for (String str : MineUtil.wrapText(TechTree.getTechDesc(tech), 40)) {
						lore.add(ChatColor.GRAY + " " + str);
					}
					
					lore.add(" ");
					lore.add(ChatColor.GOLD + " Requirements");
					
					// Permissions
					String neededPerm = TechTree.techPermission.getOrDefault(tech, "None");
					if (neededPerm != null && !neededPerm.equals("None")) {
						if (player.hasPermission(neededPerm)) {
							lore.add(ChatColor.GREEN + "  " + checkMark + " " + TechTree.techPermMissing.getOrDefault(tech, neededPerm));
						} else {
							lore.add(ChatColor.RED + "  " + xMark + " " + TechTree.techPermMissing.getOrDefault(tech, neededPerm));
						}
					}
					
					for (String req : TechTree.getTechRequirements(tech)) {
						if (pd.hasTech(req)) {
							lore.add(ChatColor.GREEN + "  " + checkMark + " " + req);
						} else {
							lore.add(ChatColor.RED + "  " + xMark + " " + req);
						}
					}
					
					// Display required Items and amount remaining.
					ArrayList<ItemStack> sciencePacks = TechTree.getRequirementStacks(tech);
					// Uses the same pack pricing as updateUI, except that unlocked techs are
					// forced green with the full price.
					int basePackPrice = sciencePacks.get(0).getAmount();
					int packAmountNeeded = basePackPrice - pd.getTechConsumedItems(tech);
					
					ChatColor packColor = ChatColor.WHITE;
					if (basePackPrice != packAmountNeeded || unlocked) {
						packColor = ChatColor.YELLOW;
						if (packAmountNeeded == 0 || unlocked) {
							packColor = ChatColor.GREEN;
							packAmountNeeded = basePackPrice;
						}
					}
					
					for (ItemStack stack : sciencePacks) {
						String name = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		        		if (name.length() == 0) { name = MineItems.formatMaterialName(stack.getItemMeta().getItemName()); }
		        		if (name.length() == 0) { name = MineItems.formatMaterialName(stack.getType().toString()); }
		        		
		        		// Display Remaining, Reduce output if amount past technology is there.
		        		String packLine = packColor + "  - " + name + " x" + packAmountNeeded;
		        		if (packAmountNeeded != basePackPrice) {
		        			packLine = packLine + " " + ChatColor.GRAY + "(" + basePackPrice + ")";
		        		}
		        		lore.add(packLine);
		        	}
					
					// Items Unlocked
					ArrayList<String> devicesUnlocked = TechTree.getTechDevices(tech);
					if (devicesUnlocked.size() > 0) {
						lore.add(" ");
						lore.add(ChatColor.GOLD + " Unlocks");
						for (String unlockedDevice : devicesUnlocked) {
							lore.add(ChatColor.WHITE + "  - " + unlockedDevice);
						}
					}
					
					if (isActive) {
						mat = Material.WHITE_CONCRETE;
					}
					
					ItemStack stack = TUItems.createItem(mat, MineItems.goldBold() + tech, lore);
					
					// Custom model data per tech state.
					if (stack.getType().equals(Material.GREEN_CONCRETE)) {
						stack = TUItems.setModelData(stack,  9512);
					}
					if (stack.getType().equals(Material.YELLOW_CONCRETE)) {
						stack = TUItems.setModelData(stack,  9513);
					}
					if (stack.getType().equals(Material.BLACK_CONCRETE)) {
						stack = TUItems.setModelData(stack,  9514);
					}
					if (stack.getType().equals(Material.WHITE_CONCRETE)) {
						stack = TUItems.setModelData(stack,  9515);
					}
					
					stacks.put(stack, tech);
					return stack;
				}
				return null;
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				// An operator who shift-clicks receives the tech card for the clicked tech instead
				// of changing research.
				if (player.isOp() && event.isShiftClick()) {
					ItemStack techCard = MineItems.getTechCard(stacks.get(item));
					player.getInventory().addItem(techCard);
					MineUtil.sendMessage(player, "Given tech card");
				} else {
					boolean open = false;
					
					// Nothing happens if they click a black or green tech.
					if (!item.getType().equals(Material.BLACK_CONCRETE) && !item.getType().equals(Material.GREEN_CONCRETE)) {
						pd.setCurrentResearch(stacks.get(item));
						open = true;
					}
					
					if (item.getType().equals(Material.WHITE_CONCRETE)) {
						pd.setCurrentResearch(null);
						open = true;
					}
					
					// After a change, returns to the lab's inventory, or rebuilds the selector
					// with fresh lists when there is no device.
					if (open) {
						if (from != null) {
							player.openInventory(from.getInventory());
						} else {
							openResearchSelect(player, from);
						}
						player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
					}
				}
			}
		}
		
		techScroller face = new techScroller(MineItems.uiTitle() + LocaleUtil.uiText("TM_Title"), 6);
		
		if (player.isOp()) {
			face.addComponent(MineUtil.createInfoComponent(53, LocaleUtil.uiText("TM_Info_Desc_Admin")));
		} else {
			face.addComponent(MineUtil.createInfoComponent(53, LocaleUtil.uiText("TM_Info_Desc_User")));
		}
		
		// Bottom row: panes at 45, 46, 48, 50 and 52. Slot 47 is left scroll, 49 is return, 51 is
		// right scroll and 53 is info.
		for (int i = 45; i <= 53; i++) {
			if (i != 47 && i != 51 && i != 49 && i != 53) {
				face.addComponent(new TUIComponent(i, pane));
			}
			
		}
		
		ArrayList<Integer> scrollingSlots = new ArrayList<>();
		// Slots 0 to 44 form the scrolling area, 45 techs per page.
		for (int j = 0; j <= 44; j++) {
			scrollingSlots.add(j);
		}
		
		face.setScrollingSlots(scrollingSlots);
		
		
		class returnButton extends TUIComponent {
			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				if (from != null) {
					player.openInventory(from.getInventory());
				} else {
					MainMenu.openGuideMenu(player, null);
				}
			}
		}
		
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
		TUIComponent leftScroller = MineUtil.createLeftScroll(47);
		TUIComponent rightScroller = MineUtil.createRightScroll(51);
		
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		
		// Populates the scrolling slots from defineScrolling before the interface opens.
		face.updateScrolling();
		
		face.openInterface(player);
		
	}
	
	private static String classSpacedNamed = "Research Lab";
	
	/**
	 * Registers the class under the spaced name, a guide entry in the POWER category, and a CRUDE
	 * recipe of 1 Electronic Circuit, 3 glass and 5 copper ingots. A lab built with a null
	 * location supplies the item stack.
	 */
	public static void addDevice() {

		// Register the device class
		MinetorioListener.deviceClasses.put(classSpacedNamed, ResearchLab.class);
		
		// Add to the guide menu
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new ResearchLab(null).getDeviceStack(), false);

		// Recipe
		ArrayList<ItemStack> ings = new ArrayList<ItemStack>();
		ings.add(MineItems.getIndustrialItem("Electronic Circuit", 1));
		ings.add(new ItemStack(Material.GLASS, 3));
		ings.add(new ItemStack(Material.COPPER_INGOT, 5));
		RecipeUtils.addDefaultRecipe(new ResearchLab(null).getDeviceStack(), ings, MTRecipe.RecipeType.CRUDE, true);
	}
}
