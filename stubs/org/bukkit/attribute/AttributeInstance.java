// Stand-in for Bukkit's AttributeInstance (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.attribute;

import java.util.Collection;

import org.bukkit.NamespacedKey;

/** One attribute of one entity: a base value and modifiers. */
public interface AttributeInstance {

	Attribute getAttribute();

	double getBaseValue();

	void setBaseValue(double value);

	Collection<AttributeModifier> getModifiers();

	AttributeModifier getModifier(NamespacedKey key);

	void addModifier(AttributeModifier modifier);

	void removeModifier(AttributeModifier modifier);

	void removeModifier(NamespacedKey key);

	/** The base value with every modifier applied. */
	double getValue();

	double getDefaultValue();
}
