// Stand-in for Bukkit's InvalidConfigurationException (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.configuration;

/** Thrown when a configuration text cannot be read. */
public class InvalidConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String message) {
		super(message);
	}

	public InvalidConfigurationException(Throwable cause) {
		super(cause);
	}
}
