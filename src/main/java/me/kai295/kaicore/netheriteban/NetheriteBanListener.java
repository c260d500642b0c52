/*
 * Clears the smithing-table result when the ban is on and the output is one of the banned
 * netherite gear types from NetheriteBanManager. It then tells each viewing player why, throttled
 * per player.
 */
package me.kai295.kaicore.netheriteban;

import java.util.Map;
import java.util.WeakHashMap;

import me.kai295.kaicore.KaiCore;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

public final class NetheriteBanListener implements Listener {

    private final KaiCore plugin;
    private final NetheriteBanManager manager;

    /**
     * Time of the last message per player, in milliseconds. Weak keys let entries disappear once a
     * Player object is no longer referenced elsewhere.
     */
    private final Map<Player, Long> lastNotify = new WeakHashMap<>();

    public NetheriteBanListener(KaiCore plugin, NetheriteBanManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(PrepareSmithingEvent event) {
        if (!manager.isBanEnabled()) return;
        if (event == null) return;

        SmithingInventory inv = event.getInventory();
        if (inv == null) return;

        if (inv.getType() == null) return;
        // Only inventories whose type name contains SMITHING are handled; other types return
        // early.
        if (!inv.getType().name().toUpperCase().contains("SMITHING")) return;

        ItemStack result = inv.getResult();
        if (result == null || result.getType() == Material.AIR) return;

        Material outputType = result.getType();
        if (!NetheriteBanManager.isNetheriteSmithingTarget(outputType)) return;

        // Returns early if the item is a netherite target that is not in the banned set.
        if (!manager.isBanned(outputType)) return;

        // The result is cleared for everyone. The bypass permission below only skips the message.
        event.setResult(null);

        for (HumanEntity viewer : event.getViewers()) {
            if (!(viewer instanceof Player player)) continue;
            if (player.hasPermission("kaicore.bypass")) continue;

            // Notify each player at most once per second
            long now = System.currentTimeMillis();
            Long last = lastNotify.get(player);
            // For example, if the last message was at 10000 ms, a prepare at 10600 ms is silent
            // and one at 11000 ms sends again.
            if (last != null && (now - last) < 1000) continue;
            lastNotify.put(player, now);

            player.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "This netherite item is banned from smithing: " + ChatColor.YELLOW + manager.getFriendlyName(outputType) + ChatColor.GRAY + ".");
        }
    }
}
