// Stand-in for Bukkit's AttributeInstance (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.attribute;

/** One attribute of one entity: a base value and modifiers. */
public interface AttributeInstance {

	void addModifier(AttributeModifier modifier);

	/** The base value with every modifier applied. */
	double getValue();
}
