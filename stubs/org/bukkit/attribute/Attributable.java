// Stand-in for Bukkit's Attributable (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.attribute;

/** Something with attributes (living entities). */
public interface Attributable {

	/** The attribute's instance, or null if this thing does not have it. */
	AttributeInstance getAttribute(Attribute attribute);
}
