// Stand-in of the Bukkit API (not the real one): the loaded plug-ins by name, and the listeners'
// @EventHandler methods that events are passed to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    /** Passes the event to every handler that takes its type, in the order they were registered. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    Bukkit.getServer().getLogger().log(Level.SEVERE, "Could not pass "
                            + event.getClass().getSimpleName() + " to " + handler.getValue(),
                            e instanceof InvocationTargetException ? e.getCause() : e);
                }
            }
        }
    }
}
