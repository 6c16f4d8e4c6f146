// Stand-in for Bukkit's AttributeModifier (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.attribute;

import java.util.Objects;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

/** A keyed change to an attribute: an amount applied by an operation. */
public class AttributeModifier implements Keyed {

	private final NamespacedKey key;
	private final double amount;
	private final Operation operation;
	private final EquipmentSlotGroup slot;

	public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slot) {
		// Nulls are stored here; Bukkit rejects a null key, operation or slot.
		this.key = key;
		this.amount = amount;
		this.operation = operation;
		this.slot = slot;
	}

	@Override
	public NamespacedKey getKey() {
		return key;
	}

	public double getAmount() {
		return amount;
	}

	public Operation getOperation() {
		return operation;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AttributeModifier m && key.equals(m.key) && amount == m.amount && operation == m.operation
				&& slot == m.slot;
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, amount, operation, slot);
	}

	@Override
	public String toString() {
		return "AttributeModifier{key=" + key + ", amount=" + amount + ", operation=" + operation + "}";
	}

	/** How the amount is applied: added to the base, then scaled by the summed scalars, then multiplied one by one. */
	public enum Operation {
		ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
	}
}
