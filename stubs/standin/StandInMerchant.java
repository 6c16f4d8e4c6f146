// Stand-in implementation of Bukkit's Merchant (for running the plugin without a Minecraft server).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/** A titled list of trades (Bukkit.createMerchant). The trader is set by whoever opens it. */
public class StandInMerchant implements Merchant {

	private final String title;
	private final List<MerchantRecipe> recipes = new ArrayList<>();
	private HumanEntity trader;

	public StandInMerchant(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTrader(HumanEntity trader) {
		this.trader = trader;
	}

	@Override
	public List<MerchantRecipe> getRecipes() {
		return new ArrayList<>(recipes);
	}

	@Override
	public void setRecipes(List<MerchantRecipe> list) {
		recipes.clear();
		recipes.addAll(list);
	}
}
