// Stand-in for the AdvancedChests plugin API: the entry point to its chest manager.
package us.lynuxcraft.deadsilenceiv.advancedchests;

public class AdvancedChestsAPI {
	private static final ChestManager chestManager = new ChestManager();

	public static ChestManager getChestManager() {
		return chestManager;
	}
}
