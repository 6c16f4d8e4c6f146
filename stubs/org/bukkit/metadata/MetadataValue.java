// Stand-in for Bukkit's MetadataValue.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Object value();
	int asInt();
	float asFloat();
	double asDouble();
	long asLong();
	boolean asBoolean();
	String asString();
	Plugin getOwningPlugin();
	void invalidate();
}
