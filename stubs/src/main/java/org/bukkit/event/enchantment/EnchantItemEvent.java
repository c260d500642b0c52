// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    private boolean cancelled;
    private final Player enchanter;
    private final ItemStack item;
    private final Map<Enchantment, Integer> enchantsToAdd;

    public EnchantItemEvent(InventoryView view, Player enchanter, ItemStack item, Map<Enchantment, Integer> enchantsToAdd) {
        super(view);
        this.enchanter = enchanter;
        this.item = item;
        this.enchantsToAdd = enchantsToAdd;
    }

    public Player getEnchanter() { return enchanter; }

    public ItemStack getItem() { return item; }

    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchantsToAdd; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
