// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Event handlers by the event class they take. An event reaches the handlers of its class and of
 * its superclasses (up to one with its own getHandlerList), from LOWEST to MONITOR; ignoreCancelled
 * ones skip cancelled events.
 */
public class PluginManager {
    private record Registered(Class<? extends Event> type, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {}

    private final List<Registered> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            EventExecutor executor = (l, e) -> {
                try {
                    m.invoke(l, e);
                } catch (InvocationTargetException ex) {
                    throw (Exception) (ex.getCause() instanceof Exception c ? c : ex);
                }
            };
            registerEvent(type, listener, h.priority(), executor, plugin, h.ignoreCancelled());
        }
    }

    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        handlers.add(new Registered(type, listener, priority, executor, plugin, ignoreCancelled));
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(r -> r.plugin == plugin);
    }

    /** True when a class from the event's own up to (not including) the handler's type declares its own getHandlerList. */
    private static boolean ownHandlerListBelow(Class<?> event, Class<?> type) {
        for (Class<?> c = event; c != type; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) if (m.getName().equals("getHandlerList")) return true;
        }
        return false;
    }

    /** Runs the handlers; one that throws is logged and the rest still run, as on a server. */
    public void callEvent(Event event) {
        for (Registered r : List.copyOf(handlers)) {
            if (!r.type.isInstance(event) || ownHandlerListBelow(event.getClass(), r.type)) continue;
            if (r.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.executor.execute(r.listener, event);
            } catch (Throwable ex) {
                r.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getName(), ex);
            }
        }
    }
}
