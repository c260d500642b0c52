/*
 * Stops travel into the Nether or the End while DimensionsManager reports that dimension closed.
 * Three handlers run at HIGH priority and skip events that are already cancelled. They check the
 * destination world's environment for player portal use, for any player teleport, and for ender
 * pearls passing through portals. A blocked move cancels the event and messages the player. The
 * End is checked before the Nether, and a destination without a world is let through.
 */
package me.kai295.kaicore.dimensions;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.projectiles.ProjectileSource;

public class DimensionsListener implements Listener
{
    private final DimensionsManager dimensions;

    public DimensionsListener(final DimensionsManager dimensions) { this.dimensions = dimensions; }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerPortal(final PlayerPortalEvent event)
    {
        // getTo can be null when no destination exists, and then there is nothing to check.
        final World to = event.getTo() != null ? event.getTo().getWorld() : null;
        if (to == null) {
            return;
        }
        // Returning after the End branch means a blocked move sends only one message.
        if (!this.dimensions.isEndAllowed() && to.getEnvironment() == World.Environment.THE_END)
        {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "The End is currently closed. You cannot enter.");
            return;
        }
        if (!this.dimensions.isNetherAllowed() && to.getEnvironment() == World.Environment.NETHER)
        {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "The Nether is currently closed. You cannot enter.");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerTeleport(final PlayerTeleportEvent event)
    {
        // This handler receives teleports of any cause, such as ender pearl landings or commands,
        // so those are stopped from entering a closed dimension too.
        if (event.getTo() == null || event.getTo().getWorld() == null) {
            return;
        }
        final World.Environment env = event.getTo().getWorld().getEnvironment();
        if (!this.dimensions.isEndAllowed() && env == World.Environment.THE_END)
        {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "The End is currently closed. You cannot enter (including via ender pearl).");
            return;
        }
        if (!this.dimensions.isNetherAllowed() && env == World.Environment.NETHER)
        {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "The Nether is currently closed. You cannot enter.");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityPortal(final EntityPortalEvent event)
    {
        final Entity entity = event.getEntity();

        // Only ender pearls are filtered, so other entities cross portals freely.
        if (!(entity instanceof EnderPearl pearl)) {
            return;
        }
        if (event.getTo() == null || event.getTo().getWorld() == null) {
            return;
        }
        final World.Environment env = event.getTo().getWorld().getEnvironment();
        if (!this.dimensions.isEndAllowed() && env == World.Environment.THE_END)
        {
            event.setCancelled(true);
            // The shooter may not be a player, for example a dispenser, or may be null. Only a
            // player gets the message, but the event is cancelled in every case.
            final ProjectileSource source = pearl.getShooter();
            if (source instanceof Player shooter)
            {
                shooter.sendMessage(ChatColor.RED + "The End is currently closed. You cannot pearl through the End portal.");
            }
            return;
        }
        if (!this.dimensions.isNetherAllowed() && env == World.Environment.NETHER)
        {
            event.setCancelled(true);
            final ProjectileSource source = pearl.getShooter();
            if (source instanceof Player shooter)
            {
                shooter.sendMessage(ChatColor.RED + "The Nether is currently closed. You cannot travel via portal/pearl.");
            }
        }
    }
}
