// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private Location to;
    private final TeleportCause cause;

    /**
     * Unlike Bukkit, whose event extends PlayerMoveEvent and also takes a from location, no origin
     * is kept here.
     */
    public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
        super(player);
        this.to = to;
        this.cause = cause;
    }

    public Location getTo() { return to; }

    public TeleportCause getCause() { return cause; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public enum TeleportCause { PLUGIN, COMMAND, ENDER_PEARL, NETHER_PORTAL, END_PORTAL, END_GATEWAY, UNKNOWN }
}
