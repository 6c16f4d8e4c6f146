// Stand-in economy behind Vault's Economy interface (for running the plugin without Vault and an economy plugin).
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

/** Balances by player UUID, starting at 0; a withdrawal larger than the balance fails and changes nothing. */
public class StandInEconomy implements Economy {

	private final Map<UUID, Double> balances = new HashMap<>();

	public double getBalance(UUID id) {
		return balances.getOrDefault(id, 0.0);
	}

	public void setBalance(UUID id, double amount) {
		balances.put(id, amount);
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return getBalance(player.getUniqueId());
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0) {
			return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
		}
		if (balance < amount) {
			return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
		}
		setBalance(player.getUniqueId(), balance - amount);
		return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0) {
			return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
		}
		setBalance(player.getUniqueId(), balance + amount);
		return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
	}
}
