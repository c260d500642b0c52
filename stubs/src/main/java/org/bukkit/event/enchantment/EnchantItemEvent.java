// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    private boolean cancelled;
    private final Player enchanter;
    private final Block enchantBlock;
    private final ItemStack item;
    private int expLevelCost;
    private final Map<Enchantment, Integer> enchantsToAdd;

    public EnchantItemEvent(InventoryView view, Player enchanter, Block enchantBlock, ItemStack item, int expLevelCost, Map<Enchantment, Integer> enchantsToAdd) {
        super(view);
        this.enchanter = enchanter;
        this.enchantBlock = enchantBlock;
        this.item = item;
        this.expLevelCost = expLevelCost;
        this.enchantsToAdd = enchantsToAdd;
    }

    public Player getEnchanter() { return enchanter; }

    public Block getEnchantBlock() { return enchantBlock; }

    public ItemStack getItem() { return item; }

    public int getExpLevelCost() { return expLevelCost; }

    public void setExpLevelCost(int expLevelCost) { this.expLevelCost = expLevelCost; }

    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchantsToAdd; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
