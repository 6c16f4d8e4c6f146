// Stand-in for Vault's EconomyResponse (plugin API stand-in for running the plugin without Vault).
package net.milkbowl.vault.economy;

/** The outcome of an economy call: the amount moved, the balance after, success or failure and why. */
public class EconomyResponse {

	/** Whether the call succeeded. */
	public enum ResponseType {
		/**
		 * Vault also has NOT_IMPLEMENTED, which this stub lacks.
		 */
		SUCCESS, FAILURE
	}

	public final double amount;
	public final double balance;
	public final ResponseType type;
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.type = type;
		this.errorMessage = errorMessage;
	}
}
