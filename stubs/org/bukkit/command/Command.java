// Stand-in for Bukkit's Command: a named command with aliases and a description.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;
	private String description = "";
	private String usage = "";
	private String permission;
	private List<String> aliases = new ArrayList<>();

	protected Command(String name) {
		this.name = name;
	}

	/** The completions for the arguments; none by default. */
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		// Always empty here; Bukkit's default suggests matching online player names.
		return new ArrayList<>();
	}

	public String getName() { return name; }
	public String getUsage() { return usage; }
	public List<String> getAliases() { return aliases; }

	public Command setDescription(String description) {
		this.description = description == null ? "" : description;
		return this;
	}

	public Command setUsage(String usage) {
		this.usage = usage == null ? "" : usage;
		return this;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = new ArrayList<>(aliases);
		return this;
	}

	public boolean testPermissionSilent(CommandSender target) {
		// The whole string is tested as one permission here; Bukkit splits it at ';' and accepts
		// any part.
		return permission == null || permission.isEmpty() || target.hasPermission(permission);
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + name + ")";
	}
}
