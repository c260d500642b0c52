/*
 * Caps the levels an enchanting table is about to apply. Each offered enchantment's level is
 * passed through the manager's downgradeLevel, and the event's map is rewritten only when some
 * level actually changed, so offers with no capped enchantment keep their original map.
 */
package me.kai295.kaicore.enchantlimit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;

/**
 * Applies the configured level caps to enchantments added at the enchanting table.
 */
public final class EnchantLimitEnchantingListener implements Listener {

    private final EnchantLimitManager manager;

    public EnchantLimitEnchantingListener(EnchantLimitManager manager) {
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEnchantItem(EnchantItemEvent event) {
        Map<Enchantment, Integer> toAdd = event.getEnchantsToAdd();
        Map<Enchantment, Integer> modified = new HashMap<>();
        boolean changed = false;

        for (Map.Entry<Enchantment, Integer> e : toAdd.entrySet()) {
            Enchantment ench = e.getKey();
            int level = e.getValue();
            int newLevel = manager.downgradeLevel(ench, level);
            if (newLevel != level) {
                changed = true;
            }
            // A result of 0 means the enchantment is removed, so it is left out of the rebuilt
            // map.
            if (newLevel > 0) {
                modified.put(ench, newLevel);
            }
        }

        if (changed) {
            // The event's own map is cleared and refilled rather than replaced, because the
            // enchantments applied are the ones this map holds once the handlers have run.
            toAdd.clear();
            toAdd.putAll(modified);
        }
    }
}
