// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package io.papermc.paper.event.player;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.MerchantRecipe;

public class PlayerTradeEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final AbstractVillager villager;
    private MerchantRecipe trade;
    private boolean increaseTradeUses = true;

    public PlayerTradeEvent(Player player, AbstractVillager villager, MerchantRecipe trade) {
        super(player);
        this.villager = villager;
        this.trade = trade;
    }

    public AbstractVillager getVillager() { return villager; }

    public AbstractVillager getMerchant() { return villager; }

    public boolean willIncreaseTradeUses() { return increaseTradeUses; }

    public void setIncreaseTradeUses(boolean increase) { this.increaseTradeUses = increase; }

    public MerchantRecipe getTrade() { return trade; }

    public void setTrade(MerchantRecipe trade) { this.trade = trade; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
