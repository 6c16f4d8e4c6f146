// Stand-in for an AdvancedChests chest: a chest made of pages.
package us.lynuxcraft.deadsilenceiv.advancedchests.chest;

import java.util.List;

import us.lynuxcraft.deadsilenceiv.advancedchests.chest.gui.page.ChestPage;

public interface AdvancedChest<T, S> {
	List<?> getPages();

	ChestPage<?> getPageById(int id);
}
