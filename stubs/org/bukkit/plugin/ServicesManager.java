// Stand-in for Bukkit's ServicesManager: providers of services (like Vault's Economy) by class.
package org.bukkit.plugin;

public interface ServicesManager {
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
