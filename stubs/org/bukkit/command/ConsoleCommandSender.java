// Stand-in for Bukkit's ConsoleCommandSender: the server console (messages print as "[Console] text").
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
