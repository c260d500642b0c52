// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerBedEnterEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final BedEnterResult bedEnterResult;

    public PlayerBedEnterEvent(Player player, BedEnterResult bedEnterResult) {
        super(player);
        this.bedEnterResult = bedEnterResult;
    }

    public BedEnterResult getBedEnterResult() { return bedEnterResult; }

    public enum BedEnterResult { OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OTHER_PROBLEM }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
