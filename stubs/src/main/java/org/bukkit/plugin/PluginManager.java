/*
 * Unlike Bukkit, which logs a handler's exception and calls the rest, this stub rethrows it and
 * skips later handlers.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for Bukkit's PluginManager: it keeps the @EventHandler methods of registered listeners
// and calls those whose parameter takes a fired event.
public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.put(method, listener);
			}
		}
	}

	public void callEvent(Object event) throws IllegalAccessException {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause(), e.getCause());
				}
			}
		}
	}
}
