// Stand-in for the server API, written for this plug-in from its calls alone; not the real thing.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	/**
	 * Joins every @EventHandler method of the listener to the events of its parameter's type.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				handlers.add(Map.entry(listener, m));
			}
		}
	}

	/**
	 * Hands the event to each handler that takes it; a handler's fault is printed and the others
	 * still run.
	 */
	public void callEvent(Object event) {
		for (Map.Entry<Listener, Method> h : handlers) {
			if (h.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					h.getValue().invoke(h.getKey(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
