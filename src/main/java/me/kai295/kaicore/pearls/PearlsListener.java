/*
 * Stops ender pearl use while the PearlsManager toggle is on, at two points. A right-click with a
 * pearl in either hand is cancelled, and any ender pearl launched by a player is cancelled as a
 * second check. Both paths go through warn(), which limits the chat message per player using
 * lastWarn. The toggle is read on every event, so flipping it takes effect at once.
 */
package me.kai295.kaicore.pearls;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PearlsListener implements Listener {
    private final PearlsManager manager;
    /**
     * Time of each player's last warning in epoch ms; a missing entry reads as 0, so a player's
     * first warning is always sent.
     */
    private final Map<UUID, Long> lastWarn = new ConcurrentHashMap<>();

    public PearlsListener(PearlsManager manager) {
        this.manager = manager;
    }

    private boolean isPearl(ItemStack item) {
        return item != null && !item.getType().isAir() && item.getType() == Material.ENDER_PEARL;
    }

    private void warn(Player p) {
        long now = System.currentTimeMillis();
        long last = lastWarn.getOrDefault(p.getUniqueId(), 0L);
        // A 750 ms window: a player warned at t=1000 gets nothing for a block at t=1600 and is
        // warned again at t=1750.
        if (now - last >= 750) {
            lastWarn.put(p.getUniqueId(), now);
            p.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "You can't throw ender pearls.");
        }
    }

    // Block aiming right-click with pearls in hand; a click in air comes already cancelled, so
    // cancelled events are not skipped
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onUsePearl(PlayerInteractEvent e) {
        if (!manager.isBanPearls())
            return;
        // Drops events with no hand, such as physical actions, as well as any other slot.
        if (e.getHand() != EquipmentSlot.HAND && e.getHand() != EquipmentSlot.OFF_HAND)
            return;
        Action a = e.getAction();
        if (a != Action.RIGHT_CLICK_AIR && a != Action.RIGHT_CLICK_BLOCK)
            return;

        // Reads the hand that fired the event, so a pearl in the off hand is caught even when the
        // main hand holds something else.
        ItemStack item = e.getHand() == EquipmentSlot.OFF_HAND ? e.getPlayer().getInventory().getItemInOffHand()
                : e.getPlayer().getInventory().getItemInMainHand();
        if (isPearl(item)) {
            e.setCancelled(true);
            warn(e.getPlayer());
            // prevent the client from visually consuming/throwing the pearl
            e.getPlayer().updateInventory();
        }
    }

    // Safety net in case something still launches
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPearlLaunch(ProjectileLaunchEvent e) {
        if (!manager.isBanPearls())
            return;
        if (!(e.getEntity() instanceof EnderPearl))
            return;
        // Only player shooters are cancelled; pearls from dispensers or other non-player sources
        // pass.
        if (!(e.getEntity().getShooter() instanceof Player p))
            return;

        e.setCancelled(true);
        warn(p);
    }
}
