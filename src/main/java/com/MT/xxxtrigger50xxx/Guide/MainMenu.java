/*
 * Builds the three-row guide window: all 27 slots first get an orange filler pane, then slots 11
 * to 15 get buttons that each play a click sound and open another menu. The config editor button
 * is added only for ops or holders of mh.admin. The pane, arrow and button helpers build gold bold
 * or blank-named stacks with at most a one-line lore, and click is package-visible.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.ConfigEditor;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Pollution.PollutionMap;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The guide menu (/mt menu, /mt guide): a button for each of the plugin's menus.
 */
public class MainMenu {

	/** The last submenu each player opened ("Recipes", "Research"). */
	public static Map<UUID, String> lastMenu = new HashMap<UUID, String>();

	public static ItemStack createGoldPane() {
		return TUItems.createItem(Material.ORANGE_STAINED_GLASS_PANE, " ");
	}

	public static ItemStack createWhitePane() {
		return TUItems.createItem(Material.WHITE_STAINED_GLASS_PANE, " ");
	}

	public static ItemStack createYellowPane() {
		return TUItems.createItem(Material.YELLOW_STAINED_GLASS_PANE, " ");
	}

	public static ItemStack createReturnArrow() {
		return TUItems.createItem(Material.ARROW, MineItems.goldBold() + "Return", TUItems.basicLore(" Back to the previous menu."));
	}

	/**
	 * Opens the guide menu. The page is always null (the top level).
	 */
	public static void openGuideMenu(Player player, String page) {
		// Three rows of nine give 27 slots, the bound of the fill loop below.
		TUInterface face = new TUInterface(MineItems.uiTitle() + "Guide", 3);
		for (int i = 0; i < 27; i++) {
			face.addComponent(new TUIComponent(i, createGoldPane()));
		}
		// Slot 11 is the third slot of the middle row (9 + 2), so the five buttons on 11 to 15 sit
		// around its centre slot 13.
		face.addComponent(new TUIComponent(11, button(Material.CHEST, "Item Browser", "Every item and device, with its recipe.")) {
			@Override
			public void onLeftClick(Player player) {
				click(player);
				ItemMenu.openItemMenu(player);
			}
		});
		face.addComponent(new TUIComponent(12, button(Material.CRAFTING_TABLE, "Recipe Viewer", "The recipes of the assemblers.")) {
			@Override
			public void onLeftClick(Player player) {
				click(player);
				// Same call as /mt recipes in MineMain.
				RecipeUtils.openRecipeViewer(player, MTRecipe.RecipeType.NONE, "Main Menu", null, false);
			}
		});
		face.addComponent(new TUIComponent(13, button(Material.BREWING_STAND, "Technology", "Pick the technology your Research Labs work on.")) {
			@Override
			public void onLeftClick(Player player) {
				click(player);
				ResearchLab.openResearchSelect(player, null);
			}
		});
		face.addComponent(new TUIComponent(14, button(Material.COMPASS, "Pollution Map", "The pollution and biter nests around you.")) {
			@Override
			public void onLeftClick(Player player) {
				click(player);
				PollutionMap.openPollutionMap(player);
			}
		});
		// Same admin test as /mt in MineMain; for anyone else slot 15 keeps only its filler pane.
		if (player.isOp() || player.hasPermission("mh.admin")) {
			face.addComponent(new TUIComponent(15, button(Material.COMPARATOR, "Config Editor", "Change the plugin's settings.")) {
				@Override
				public void onLeftClick(Player player) {
					click(player);
					ConfigEditor.openConfigEditor(player);
				}
			});
		}
		face.openInterface(player);
	}

	private static ItemStack button(Material mat, String name, String desc) {
		// The leading space indents the description in the lore.
		return TUItems.createItem(mat, MineItems.goldBold() + name, TUItems.basicLore(" " + desc));
	}

	static void click(Player player) {
		// Played at the player's own location at volume and pitch 1.
		player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
	}
}
