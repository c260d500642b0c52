// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerPortalEvent(Player player, Location to, TeleportCause cause) {
        super(player, to, cause);
    }

    /** Its own handler list, as on a server: PlayerTeleportEvent handlers do not receive it. */
    public static HandlerList getHandlerList() { return HANDLERS; }
}
