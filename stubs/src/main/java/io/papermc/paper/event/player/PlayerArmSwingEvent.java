// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerArmSwingEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final EquipmentSlot hand;

    public PlayerArmSwingEvent(Player player, EquipmentSlot hand) {
        super(player);
        this.hand = hand;
    }

    public EquipmentSlot getHand() { return hand; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
