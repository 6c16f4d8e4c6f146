// Stand-in for Bukkit's PlayerProfile (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.profile;

/** A player's id, name and textures, as shown on a player head. */
public interface PlayerProfile extends Cloneable {

	/** The live textures of this profile. */
	PlayerTextures getTextures();

	void setTextures(PlayerTextures textures);

	PlayerProfile clone();
}
