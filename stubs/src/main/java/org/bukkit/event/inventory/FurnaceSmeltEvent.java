// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Extends BlockEvent directly in this stub, not BlockCookEvent as in Bukkit.
 */
public class FurnaceSmeltEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private final ItemStack source;
    private ItemStack result;

    public FurnaceSmeltEvent(Block block, ItemStack source, ItemStack result) {
        super(block);
        this.source = source;
        this.result = result;
    }

    public ItemStack getSource() { return source; }

    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
