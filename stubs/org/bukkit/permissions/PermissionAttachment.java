// Stand-in for Bukkit's PermissionAttachment: permissions a plugin set on a player.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {
	private final Plugin plugin;
	private final Permissible permissible;
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();

	public PermissionAttachment(Plugin plugin, Permissible permissible) {
		this.plugin = plugin;
		this.permissible = permissible;
	}

	public Map<String, Boolean> getPermissions() {
		return new LinkedHashMap<>(permissions);
	}

	public void setPermission(String name, boolean value) {
		// This stub lowercases in the default locale and does not ask the permissible to
		// recalculate, unlike Bukkit, which uses Locale.ENGLISH and then recalculates the
		// permissible's permissions.
		permissions.put(name.toLowerCase(), value);
	}
}
