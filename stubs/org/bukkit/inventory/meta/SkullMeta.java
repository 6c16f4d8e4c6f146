// Stand-in for Bukkit's SkullMeta (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

/** Meta of a player head: the profile whose skin it shows. */
public interface SkullMeta extends ItemMeta {

	void setOwnerProfile(PlayerProfile profile);
}
