// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package io.papermc.paper.event.player;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class PlayerTradeEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final AbstractVillager villager;
    /**
     * Starts true here, where Paper's event takes this flag from its constructor.
     */
    private boolean increaseTradeUses = true;

    public PlayerTradeEvent(Player player, AbstractVillager villager) {
        super(player);
        this.villager = villager;
    }

    public AbstractVillager getMerchant() { return villager; }

    public boolean willIncreaseTradeUses() { return increaseTradeUses; }

    public void setIncreaseTradeUses(boolean increase) { this.increaseTradeUses = increase; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
