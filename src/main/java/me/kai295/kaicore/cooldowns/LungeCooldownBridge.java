/*
 * Finds a lunge event class by name at runtime and hooks it, so the plugin still loads on servers
 * that lack the class. register tries the names in array order and stops at the first that loads
 * and registers, logging which one; if none does, it logs the fallback and returns false. Each
 * event is narrowed to a cancellable entity event caused by a player before it reaches the
 * listener.
 */
package me.kai295.kaicore.cooldowns;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;

/**
 * Hooks a Paper Lunge dash event, when the server exposes one, at {@link EventPriority#HIGHEST}
 * and hands the cancellable event of a player to the cooldown listener.
 */
final class LungeCooldownBridge implements Listener {

    /**
     * Order matters: when several of these classes exist, the earlier name wins.
     */
    private static final String[] EVENT_CLASS_NAMES = {
            "io.papermc.paper.event.entity.EntityLungeEvent",
            "io.papermc.paper.event.entity.EntityTryLungeEvent",
            "io.papermc.paper.event.entity.EntityAttemptLungeAttackEvent"
    };

    private LungeCooldownBridge() {}

    static boolean register(Plugin plugin, WeaponCooldownsListener listener) {
        for (String className : EVENT_CLASS_NAMES) {
            if (registerEventClass(plugin, listener, className)) {
                plugin.getLogger().info("[KaiCore] Lunge cooldown: listening to " + className + ".");
                return true;
            }
        }
        plugin.getLogger().info("[KaiCore] Lunge cooldown: no Paper lunge event found, using arm-swing fallback.");
        return false;
    }

    private static boolean registerEventClass(Plugin plugin, WeaponCooldownsListener listener, String className) {
        try {
            Class<? extends Event> eventClass = Class.forName(className).asSubclass(Event.class);
            // The listener argument is ignored; pattern matching drops any event that is not
            // cancellable, is not an entity event, or whose entity is not a player.
            EventExecutor executor = (ignored, event) -> {
                if (!(event instanceof Cancellable cancellable)) return;
                if (!(event instanceof EntityEvent entityEvent)) return;
                Entity entity = entityEvent.getEntity();
                if (!(entity instanceof Player player)) return;
                listener.handleLungeEvent(player, cancellable);
            };
            // The false flag means the executor also runs for events that lower-priority handlers
            // have already cancelled.
            plugin.getServer().getPluginManager().registerEvent(
                    eventClass,
                    new LungeCooldownBridge(),
                    EventPriority.HIGHEST,
                    executor,
                    plugin,
                    false
            );
            return true;
        } catch (ReflectiveOperationException ex) {
            return false;
        }
    }
}
