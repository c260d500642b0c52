/*
 * Blocks TNT minecarts while the manager's ban is on, in two ways. Right-clicking with one is
 * cancelled and the player gets a message. A crafting grid whose result would be a TNT minecart
 * shows no result. Both handlers read the ban on every event.
 */
package me.kai295.kaicore.tntminecarts;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * While TNT minecarts are banned, they can be neither placed nor crafted.
 */
public final class TntMinecartsListener implements Listener {
    private final TntMinecartsManager manager;

    public TntMinecartsListener(final TntMinecartsManager manager) {
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onUse(final PlayerInteractEvent event) {
        if (!this.manager.isBanTntMinecarts()) return;
        final Action a = event.getAction();
        // Only right-clicks are stopped. Left-clicks and physical actions pass through.
        if (a != Action.RIGHT_CLICK_AIR && a != Action.RIGHT_CLICK_BLOCK) return;
        final ItemStack item = event.getItem();
        // getItem is null when the hand is empty.
        if (item == null || item.getType() != Material.TNT_MINECART) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "TNT minecarts are banned.");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(final PrepareItemCraftEvent event) {
        final ItemStack result = event.getInventory().getResult();
        if (this.manager.isBanTntMinecarts() && result != null && result.getType() == Material.TNT_MINECART) {
            // Clearing the result leaves the ingredients in the grid while giving the player
            // nothing to take.
            event.getInventory().setResult(null);
        }
    }
}
