/*
 * Passes the anvil's prepared result to the enchant-limit manager. When the manager reports a
 * change, the same stack is set back as the result, so the player sees the capped item.
 */
package me.kai295.kaicore.enchantlimit;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Applies the configured level caps to the anvil's result.
 */
public final class EnchantLimitAnvilListener implements Listener {

    private final EnchantLimitManager manager;

    public EnchantLimitAnvilListener(EnchantLimitManager manager) {
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        ItemStack result = event.getResult();
        // The result is written back only when downgradeItem returns true. getResult is passed on
        // unchanged, including when the anvil shows no output.
        if (manager.downgradeItem(result)) {
            event.setResult(result);
        }
    }
}
