// Stand-in for Bukkit's PlayerTextures (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.profile;

import java.net.URL;

/** The skin of a player profile (textured heads). */
public interface PlayerTextures {

	boolean isEmpty();

	void clear();

	URL getSkin();

	void setSkin(URL skinUrl);
}
