// Stand-in implementation of Bukkit's ConsoleCommandSender: the server console; its messages print as "[Console] text".
package standin;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class StandInConsoleSender implements ConsoleCommandSender {
	private final Server server;

	public StandInConsoleSender(Server server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		if (message != null) {
			for (String line : message.split("\n", -1)) {
				// Colour codes are stripped here, where a server console shows them in colour.
				Console.print("[Console] " + ChatColor.stripColor(line));
			}
		}
	}

	@Override
	public String getName() { return "CONSOLE"; }
	@Override
	public boolean isOp() { return true; }
	@Override
	public boolean hasPermission(String name) { return true; }
	@Override
	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) { return new PermissionAttachment(plugin, this); }
}
