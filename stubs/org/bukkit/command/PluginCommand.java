// Stand-in for Bukkit's PluginCommand: a plugin.yml command; runs its executor (else the plugin) and its completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owningPlugin.isEnabled()) {
			// Returns false here; Bukkit throws a CommandException when the owning plugin is
			// disabled.
			return false;
		}
		if (!testPermissionSilent(sender)) {
			sender.sendMessage("\u00a7cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
			return true;
		}
		// Exceptions from the executor pass through unchanged here; Bukkit wraps them in a
		// CommandException.
		boolean success = getExecutor().onCommand(sender, this, commandLabel, args);
		if (!success && !getUsage().isEmpty()) {
			for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		TabCompleter tab = completer;
		if (tab == null && executor instanceof TabCompleter t) {
			tab = t;
		}
		if (tab == null) {
			tab = owningPlugin;
		}
		List<String> result = tab.onTabComplete(sender, this, alias, args);
		return result == null ? super.tabComplete(sender, alias, args) : result;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor == null ? owningPlugin : executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}
