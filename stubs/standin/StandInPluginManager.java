// Stand-in implementation of Bukkit's PluginManager: plugins by name, @EventHandler methods, events run in priority order.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** Handlers are found by reflection; an event reaches every handler whose parameter type it is an instance of. */
public class StandInPluginManager implements PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(Listener listener, Method method, Class<?> eventClass, EventHandler annotation, Plugin plugin) {
	}

	void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }
	public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

	@Override
	public boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		return plugin != null && plugin.isEnabled();
	}

	/** Disables the plugin (onDisable) and drops its handlers. */
	public void disablePlugin(Plugin plugin) {
		if (plugin instanceof JavaPlugin jp && jp.isEnabled()) {
			try {
				jp.setEnabled(false);
			} catch (Throwable t) {
				Console.printError("Error occurred while disabling " + plugin.getName(), t);
			}
		}
		// Only handlers are dropped, while Bukkit's disablePlugin also cancels the plugin's tasks
		// and unregisters its services.
		unregister(plugin);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// A plugin that is not enabled may register here, where Bukkit throws
		// IllegalPluginAccessException; its handlers are skipped at call time.
		Set<Method> methods = new LinkedHashSet<>();
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				methods.add(m);
			}
		}
		for (Method m : methods) {
			EventHandler annotation = m.getAnnotation(EventHandler.class);
			if (annotation == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
					|| !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				continue;
			}
			m.setAccessible(true);
			handlers.add(new Handler(listener, m, m.getParameterTypes()[0], annotation, plugin));
		}
	}

	/** Runs the handlers LOWEST to MONITOR; a handler's exception is printed and the others still run. */
	@Override
	public void callEvent(Event event) {
		List<Handler> matching = new ArrayList<>();
		for (Handler h : handlers) {
			if (h.eventClass.isInstance(event)) {
				matching.add(h);
			}
		}
		matching.sort(Comparator.comparingInt(h -> h.annotation.priority().ordinal()));
		for (Handler h : matching) {
			if (h.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
				continue;
			}
			if (!h.plugin.isEnabled() || !handlers.contains(h)) {
				continue;
			}
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				Console.printError("Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
			} catch (IllegalAccessException e) {
				Console.printError("Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e);
			}
		}
	}

	/** Drops every handler of the listener. */
	public void unregister(Listener listener) {
		handlers.removeIf(h -> h.listener == listener);
	}

	/** Drops every handler the plugin registered. */
	public void unregister(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
	}
}
