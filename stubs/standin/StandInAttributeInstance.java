// Stand-in implementation of Bukkit's AttributeInstance (for running the plugin without a Minecraft server).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

/** A base value and modifiers by key; the value follows the vanilla order of operations. */
public class StandInAttributeInstance implements AttributeInstance {

	private final Attribute attribute;
	private final double defaultValue;
	private double base;
	private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();

	public StandInAttributeInstance(Attribute attribute, double base) {
		this.attribute = attribute;
		this.defaultValue = base;
		this.base = base;
	}

	@Override
	public void addModifier(AttributeModifier modifier) {
		modifiers.put(modifier.getKey(), modifier);
	}

	@Override
	public double getValue() {
		double value = base;
		for (AttributeModifier m : modifiers.values()) {
			if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) {
				value += m.getAmount();
			}
		}
		double scaled = value;
		for (AttributeModifier m : modifiers.values()) {
			if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) {
				scaled += value * m.getAmount();
			}
		}
		for (AttributeModifier m : modifiers.values()) {
			if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) {
				scaled *= 1 + m.getAmount();
			}
		}
		// The result is not clamped here, whereas a server clamps an attribute's value to that
		// attribute's allowed range.
		return scaled;
	}
}
