package com.MT.triggersUtility;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Textured player heads. Uses no plugin state, so it works in static initialisers.
 */
public class SkullCreator {

	/**
	 * Captures the first "url" string value in the decoded JSON.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");

	/**
	 * A player head wearing the skin of a base64 texture value, the standard
	 * {"textures":{"SKIN":{"url":"..."}}} JSON. The profile id is derived from the value, so equal
	 * textures give similar stacks.
	 */
	public static ItemStack getHead(String base64Texture) {
		ItemStack head = new ItemStack(Material.PLAYER_HEAD);
		String json = new String(Base64.getDecoder().decode(base64Texture), StandardCharsets.UTF_8);
		Matcher matcher = URL_PATTERN.matcher(json);
		// Without a url, a plain head with no profile is returned.
		if (!matcher.find()) {
			return head;
		}
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		// nameUUIDFromBytes gives the same id for the same value, so heads of one texture match
		// each other.
		PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(base64Texture.getBytes(StandardCharsets.UTF_8)), "MTHead");
		PlayerTextures textures = profile.getTextures();
		try {
			textures.setSkin(URI.create(matcher.group(1)).toURL());
		} catch (Exception e) {
			return head;
		}
		profile.setTextures(textures);
		meta.setOwnerProfile(profile);
		head.setItemMeta(meta);
		return head;
	}
}
