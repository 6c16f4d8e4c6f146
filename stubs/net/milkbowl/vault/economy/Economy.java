// Stand-in for Vault's Economy (plugin API stand-in for running the plugin without Vault).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** A server economy: players' balances. */
public interface Economy {

	double getBalance(OfflinePlayer player);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
