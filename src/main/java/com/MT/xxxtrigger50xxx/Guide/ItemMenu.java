/*
 * Builds a paged item browser from the plugin's industrial items and from device stacks registered
 * with a category. Each open reads the player's category from lastItem and gathers matching
 * entries, filtered by name if a search is given. A scrolling interface then shows them 45 per
 * page, with controls on the bottom row. defineScrolling maps each decorated copy to its plain
 * entry, so a click can be traced back to the stack that recipe and data lookups expect. Cycling
 * the category writes lastItem and reopens the browser.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The item browser (/mt items): every plugin item and registered device stack, by category, 45 a
 * page. A left click shows the recipe; a right click shows an item's uses or a device's data.
 */
public class ItemMenu {

	/**
	 * This order sets the order the category button cycles through after ANY and ITEMS.
	 */
	public enum Category {
		POWER, LOGISTICS, AUTOMATION, MANUFACTORING, DEFENSE;
	}

	/** The category each player browses, "CAT:ANY", "CAT:ITEMS" or "CAT:" + a Category. */
	public static Map<UUID, String> lastItem = new HashMap<UUID, String>();

	/**
	 * A linked map keeps registration order, which is the order devices appear in the browser.
	 */
	private static LinkedHashMap<String, ItemStack> deviceStacks = new LinkedHashMap<String, ItemStack>();
	/**
	 * Keyed by the same names as deviceStacks; openItemMenu and showDeviceData read a device's
	 * category from here by name.
	 */
	private static HashMap<String, Category> deviceCategories = new HashMap<String, Category>();

	/**
	 * Adds a device's stack to the browser, replacing an earlier one of the same name. The flag
	 * changes nothing.
	 */
	public static void registerDeviceStack(String name, Category category, ItemStack stack, boolean flag) {
		// A clone is stored so later changes to the caller's stack do not show in the browser.
		deviceStacks.put(name, stack.clone());
		deviceCategories.put(name, category);
	}

	/**
	 * @return copies of every plugin item and registered device stack
	 */
	public static ArrayList<ItemStack> getAllItems() {
		// The list from getAllIndustrialItems is extended in place with clones of every device
		// stack.
		ArrayList<ItemStack> all = MineItems.getAllIndustrialItems();
		for (ItemStack stack : deviceStacks.values()) {
			all.add(stack.clone());
		}
		return all;
	}

	public static void openItemMenu(Player player) {
		openItemMenu(player, null);
	}

	/**
	 * Opens the browser on the player's last category, showing only names that contain the search
	 * (any case) unless it is null.
	 */
	public static void openItemMenu(Player player, String search) {
		// Stored values start with "CAT:", so substring(4) leaves the bare name: "CAT:POWER" gives
		// "POWER", and a player with nothing stored gets ANY.
		String category = lastItem.getOrDefault(player.getUniqueId(), "CAT:ANY").substring(4);
		ArrayList<ItemStack> entries = new ArrayList<ItemStack>();
		// Plugin items appear only under ANY and ITEMS; a device category lists devices alone.
		if (category.equals("ANY") || category.equals("ITEMS")) {
			entries.addAll(MineItems.getAllIndustrialItems());
		}
		for (String name : deviceStacks.keySet()) {
			if (category.equals("ANY") || category.equals(deviceCategories.get(name).toString())) {
				entries.add(deviceStacks.get(name).clone());
			}
		}
		if (search != null) {
			// Matches on the display name without colour codes, both sides lower-cased: a search
			// for "gear" keeps "Iron Gear Wheel".
			entries.removeIf(stack -> !ChatColor.stripColor(stack.getItemMeta().getDisplayName()).toLowerCase().contains(search.toLowerCase()));
		}

		// Keyed by the decorated copy, so the clicked item is found by equality with what was
		// shown. The value is the undecorated entry, since the added lore would stop isSimilar and
		// recipe lookups from matching.
		HashMap<ItemStack, ItemStack> shown = new HashMap<ItemStack, ItemStack>();
		TUInterfaceScrolling face = new TUInterfaceScrolling(MineItems.uiTitle() + "Items" + (search == null ? "" : ": " + search), 6) {
			@Override
			public ItemStack defineScrolling(int i) {
				if (i >= entries.size()) {
					return null;
				}
				ItemStack stack = entries.get(i).clone();
				// Checked before lore is added; devices get the examine-data hint on right click,
				// and other items get the view-uses hint.
				boolean device = isDevice(stack);
				TUItems.addLore(stack, TUItems.basicLore(" ",
						MineUtil.colon(" " + LocaleUtil.uiText("General_Left_Click"), LocaleUtil.uiText("General_Left_View")),
						MineUtil.colon(" " + LocaleUtil.uiText("General_Right_Click"), LocaleUtil.uiText(device ? "Utilities_General_Examine_Data" : "General_Right_View"))));
				shown.put(stack, entries.get(i));
				return stack;
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack clicked, InventoryClickEvent event) {
				ItemStack stack = shown.get(clicked);
				MainMenu.click(player);
				if (event.isLeftClick()) {
					showRecipe(player, stack);
				} else if (event.isRightClick()) {
					if (isDevice(stack)) {
						showDeviceData(player, stack);
					} else {
						showUses(player, stack);
					}
				}
			}
		};

		// Slots 45 to 53 form the control row; 46, 48, 50 and 52 hold only panes.
		for (int i = 45; i < 54; i++) {
			face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, i));
		}
		ArrayList<Integer> slots = new ArrayList<Integer>();
		// Only the top five rows, slots 0 to 44, scroll, which gives 45 entries a page.
		for (int i = 0; i < 45; i++) {
			slots.add(i);
		}
		face.setScrollingSlots(slots);

		ItemStack catStack = TUItems.createItem(Material.BOOKSHELF, MineItems.goldBold() + "Category: " + MineItems.formatMaterialName(category),
				TUItems.basicLore(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Next category")));
		face.addComponent(new TUIComponent(45, catStack) {
			@Override
			public void onLeftClick(Player player) {
				ArrayList<String> cats = new ArrayList<String>();
				cats.add("ANY");
				cats.add("ITEMS");
				for (Category cat : Category.values()) {
					cats.add(cat.toString());
				}
				// Moves to the next name and wraps. With ANY, ITEMS and five categories there are
				// 7 names, so DEFENSE at index 6 goes to (6 + 1) % 7 = 0, which is ANY.
				lastItem.put(player.getUniqueId(), "CAT:" + cats.get((cats.indexOf(category) + 1) % cats.size()));
				MainMenu.click(player);
				// Reopens without a search, so any name filter is dropped when the category
				// changes.
				openItemMenu(player);
			}
		});
		TUIComponent left = MineUtil.createLeftScroll(47);
		TUIComponent right = MineUtil.createRightScroll(51);
		face.addComponent(left);
		face.addComponent(right);
		face.setLeftComp(left);
		face.setRightComp(right);
		face.addComponent(new SearchButton(49));
		face.addComponent(new TUIComponent(53, MainMenu.createReturnArrow()) {
			@Override
			public void onLeftClick(Player player) {
				MainMenu.click(player);
				MainMenu.openGuideMenu(player, null);
			}
		});
		face.updateScrolling();
		face.openInterface(player);
	}

	/**
	 * The search button: asks in chat for a name and shows the matches of every category.
	 */
	static class SearchButton extends TUIComponent {
		SearchButton(int slot) {
			super(slot, TUItems.createItem(Material.SPYGLASS, MineItems.goldBold() + "Search",
					TUItems.basicLore(MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), "Search by name"))));
		}

		@Override
		public void onLeftClick(Player player) {
			new ItemMenuChatInput(this, ChatColor.YELLOW + "Type the name, or part of the name, of the item to find.", false, player).start(player);
		}
	}

	private static boolean isDevice(ItemStack stack) {
		// A device is recognised by the device key in the stack's persistent data, not by its name
		// or material.
		return stack.getItemMeta().getPersistentDataContainer().has(Device.isDeviceItemKey);
	}

	/**
	 * Opens the recipe viewer on the stack's first recipe, or on its server recipe.
	 */
	private static void showRecipe(Player player, ItemStack stack) {
		// A plugin recipe is preferred; the server's own recipe is shown only when there is none.
		MTRecipe recipe = RecipeUtils.getFirstRecipe(stack);
		if (recipe != null) {
			RecipeUtils.openRecipeViewer(player, MTRecipe.RecipeType.NONE, "Item Menu", recipe, false);
		} else if (RecipeUtils.hasVanillaRecipe(stack)) {
			RecipeUtils.openRecipeViewer(player, MTRecipe.RecipeType.NONE, "Item Menu", null, false, stack);
		} else {
			MineUtil.sendWarning(player, Device.getMissingName(stack) + " has no recipe.");
		}
	}

	/**
	 * Lists in chat the recipes, visible to the player, that use the stack.
	 */
	private static void showUses(Player player, ItemStack stack) {
		ArrayList<String> uses = new ArrayList<String>();
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		for (MTRecipe recipe : RecipeUtils.getViewerRecipes(pd, MTRecipe.RecipeType.NONE, player.isOp())) {
			for (ItemStack ing : recipe.getIngredients()) {
				// isSimilar ignores stack size, so an ingredient of 4 still matches a single item.
				// The break lists each recipe once even when the item fills several ingredient
				// slots.
				if (stack.isSimilar(ing)) {
					uses.add(ChatColor.WHITE + "  - " + Device.getMissingName(recipe.getResult()) + ChatColor.GRAY + " (" + MineItems.formatMaterialName(recipe.getType().toString()) + ")");
					break;
				}
			}
		}
		MineUtil.sendMessage(player, Device.getMissingName(stack) + (uses.isEmpty() ? " is not used in any recipe." : " is used in:"));
		for (String line : uses) {
			player.sendMessage(line);
		}
	}

	/**
	 * Tells in chat the device's name, category and the technology that unlocks it.
	 */
	private static void showDeviceData(Player player, ItemStack stack) {
		// The colour-stripped display name is used as the lookup key, so the category and tech are
		// found only when it equals the name the stack was registered under.
		String name = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		// A null result is shown as None below.
		String tech = TechTree.getNeededTech(name);
		MineUtil.sendMessage(player, MineUtil.colon("Device", name));
		player.sendMessage(MineUtil.colon("  Category", MineItems.formatMaterialName(String.valueOf(deviceCategories.get(name)))));
		player.sendMessage(MineUtil.colon("  Unlocked by", tech == null ? "None" : tech));
	}
}
