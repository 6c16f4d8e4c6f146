package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One player's saved record: technologies and research, sharing, pending reward commands and the
 * grocery list. The file name is the player's UUID.
 */
public class PlayerData extends Saveable {

	private static final long serialVersionUID = 3911426085104417791L;

	/**
	 * Keyed by UUID string, which is also the file name. Records enter here through onCreate, not
	 * through the constructor.
	 */
	private static HashMap<String, PlayerData> allData = new HashMap<String, PlayerData>();

	private ArrayList<String> unlockedTechs = new ArrayList<String>();
	private String currentResearch = null;
	/** tech -> pack sets consumed so far */
	private HashMap<String, Integer> consumedSets = new HashMap<String, Integer>();
	private int researchLevel = 0;
	private ArrayList<String> sharedUsers = new ArrayList<String>();
	private ArrayList<String> pendingCommands = new ArrayList<String>();
	/** What the player last lacked for a craft, as printable lines. */
	private ArrayList<String> groceryList = new ArrayList<String>();

	public PlayerData(String uuid) {
		super("Player Data", uuid);
		// Saved at once so a new record has a file.
		save();
	}

	@Override
	public void onCreate(boolean isFirstTime) {
		allData.put(getFileName(), this);
	}

	/**
	 * @return the record of the player with that UUID string, or null if there is none
	 */
	public static PlayerData getPlayerData(String uuid) {
		return allData.get(uuid);
	}

	/**
	 * Sets up a joining player: creates the record if missing, runs the pending commands and grants
	 * the permission rewards.
	 */
	public static void onJoin(Player player) {
		PlayerData pd = getPlayerData(player.getUniqueId().toString());
		if (pd == null) {
			pd = new PlayerData(player.getUniqueId().toString());
		}
		// Commands queued while the player was away run before the permissions are granted.
		pd.runPendingCommands();
		TechTree.grantTechPermissions(pd);
	}

	/**
	 * @return the player while online, else null
	 */
	public Player getPlayer() {
		// The file name has to be a UUID string, because UUID.fromString throws on anything else.
		return Bukkit.getPlayer(UUID.fromString(getFileName()));
	}

	// ---- Technology ----

	/**
	 * True for null, so things that need no technology are always available.
	 */
	public boolean hasTech(String tech) {
		return tech == null || unlockedTechs.contains(tech);
	}

	public ArrayList<String> getUnlockedTechs() {
		return new ArrayList<String>(unlockedTechs);
	}

	public String getCurrentResearch() {
		return currentResearch;
	}

	/**
	 * @param tech the technology to research, or null to stop
	 */
	public void setCurrentResearch(String tech) {
		this.currentResearch = tech;
		save();
	}

	public int getTechConsumedItems(String tech) {
		return consumedSets.getOrDefault(tech, 0);
	}

	/**
	 * @return the research progress of the tech, 0 to 100
	 */
	public int getTechProgression(String tech) {
		int cost = getTechCost(tech);
		// Integer percent, rounded down. A cost of 30 with 10 sets consumed gives 33. A cost of 0
		// (no requirements) reads as 0.
		return cost <= 0 ? 0 : getTechConsumedItems(tech) * 100 / cost;
	}

	private static int getTechCost(String tech) {
		ArrayList<ItemStack> stacks = TechTree.getRequirementStacks(tech);
		// The cost is the amount of the first requirement stack only. No requirements means a cost
		// of 0.
		return stacks.isEmpty() ? 0 : stacks.get(0).getAmount();
	}

	/**
	 * Counts one more pack set for the tech. When the sets reach its cost the tech is unlocked, the
	 * research stops, and the tech's rewards are given. An owned tech is left alone.
	 */
	public void progressTech(String tech) {
		// An owned tech, or null, counts nothing and is not saved.
		if (hasTech(tech)) {
			return;
		}
		int consumed = getTechConsumedItems(tech) + 1;
		consumedSets.put(tech, consumed);
		// A cost of 0 unlocks on the first set. The counter is dropped once the tech is owned.
		if (consumed >= getTechCost(tech)) {
			consumedSets.remove(tech);
			unlockedTechs.add(tech);
			// Research is stopped only when the finished tech is the one being researched.
			if (tech.equals(currentResearch)) {
				currentResearch = null;
			}
			TechTree.grantTechPermissions(this);
			// Reward commands are queued first. They run now only if the player is online, and
			// otherwise on the next join.
			TechTree.addPendingTechCommands(tech, this);
			Player player = getPlayer();
			if (player != null) {
				MineUtil.sendMessage(player, "Research complete: " + tech);
				runPendingCommands();
			}
		}
		save();
	}

	/**
	 * Each level adds to the progress of every research action.
	 */
	public int researchLevel() {
		return researchLevel;
	}

	// ---- Pending commands ----

	/**
	 * Queues a console command, run when the player is next online. "%player%" becomes the
	 * player's name.
	 */
	public void addPendingCommand(String command) {
		pendingCommands.add(command);
		save();
	}

	private void runPendingCommands() {
		Player player = getPlayer();
		if (player == null || pendingCommands.isEmpty()) {
			return;
		}
		// Iterates over a copy, then clears the queue. Every command runs as the console.
		for (String command : new ArrayList<String>(pendingCommands)) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
		}
		pendingCommands.clear();
		save();
	}

	// ---- Sharing ----

	public ArrayList<String> getSharedUsers() {
		return new ArrayList<String>(sharedUsers);
	}

	/**
	 * @return true if this player shares with the other
	 */
	public boolean isShared(UUID other) {
		return sharedUsers.contains(other.toString());
	}

	/**
	 * Starts sharing with the other player, or stops if already sharing.
	 */
	public void toggleShared(UUID other) {
		// remove returns false when absent, which turns the call into an add, so one call toggles.
		if (!sharedUsers.remove(other.toString())) {
			sharedUsers.add(other.toString());
		}
		save();
	}

	/**
	 * The /mt sharing menu: a head for each other online player; a click shares or stops sharing.
	 */
	public static void openSharingMenu(Player player) {
		PlayerData pd = getPlayerData(player.getUniqueId().toString());
		ArrayList<Player> others = new ArrayList<Player>(Bukkit.getOnlinePlayers());
		others.remove(player);
		if (others.isEmpty()) {
			MineUtil.sendMessage(player, "No other players are online to share with.");
			return;
		}
		// One row per 9 players, rounded up, capped at 6. Ten other players give 2 rows.
		TUInterface face = new TUInterface(MineItems.uiTitle() + "Sharing", Math.min(6, (others.size() + 8) / 9));
		// At most 54 heads, one per slot; any further players are left out.
		for (int i = 0; i < others.size() && i < 54; i++) {
			Player other = others.get(i);
			boolean shared = pd.isShared(other.getUniqueId());
			ItemStack head = TUItems.createItem(Material.PLAYER_HEAD, MineItems.goldBold() + other.getName(), TUItems.basicLore(
					MineUtil.colon(" Sharing", shared ? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"),
					MineUtil.colon(" " + LocaleUtil.uiText("General_Click"), shared ? "Stop sharing" : "Share")));
			face.addComponent(new TUIComponent(i, head) {
				@Override
				public void onLeftClick(Player clicker) {
					pd.toggleShared(other.getUniqueId());
					clicker.playSound(clicker.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
					// Reopens the menu so the heads show the new sharing state.
					openSharingMenu(clicker);
				}
			});
		}
		face.openInterface(player);
	}

	// ---- Grocery list ----

	/**
	 * Stores what the player lacks to craft the result in the device, for /mt needs.
	 */
	public void setGroceryList(ArrayList<ItemStack> missing, HashMap<NamespacedKey, Integer> missingKeyed, ItemStack result, String deviceName) {
		// Each call replaces the previous list rather than adding to it.
		groceryList.clear();
		groceryList.add(MineUtil.colon(" " + Device.getMissingName(result), deviceName));
		for (ItemStack stack : missing) {
			groceryList.add(ChatColor.WHITE + "  - " + Device.getMissingName(stack) + " x" + stack.getAmount());
		}
		for (NamespacedKey key : missingKeyed.keySet()) {
			ItemStack stack = MineItems.getIndustrialItemByPDC(key.getKey());
			// A key with no matching item is listed by its raw key.
			groceryList.add(ChatColor.WHITE + "  - " + (stack == null ? key.getKey() : Device.getMissingName(stack)) + " x" + missingKeyed.get(key));
		}
		save();
	}

	/**
	 * @return the grocery list lines, the first naming the craft and device; empty if none
	 */
	public ArrayList<String> getGroceryList() {
		return new ArrayList<String>(groceryList);
	}
}
