// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class CrafterCraftEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private ItemStack result;

    public CrafterCraftEvent(Block block, ItemStack result) {
        super(block);
        this.result = result;
    }

    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
