// Stand-in for Bukkit's Merchant (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.List;

/** Something that offers trades. */
public interface Merchant {

	List<MerchantRecipe> getRecipes();

	void setRecipes(List<MerchantRecipe> recipes);
}
