// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareItemEnchantEvent extends InventoryEvent implements Cancellable {
    private boolean cancelled;
    private final Player enchanter;
    private final ItemStack item;

    public PrepareItemEnchantEvent(InventoryView view, Player enchanter, ItemStack item) {
        super(view);
        this.enchanter = enchanter;
        this.item = item;
    }

    public Player getEnchanter() { return enchanter; }

    public ItemStack getItem() { return item; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
