// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockDispenseEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private ItemStack item;
    private Vector velocity;

    public BlockDispenseEvent(Block block, ItemStack item, Vector velocity) {
        super(block);
        this.item = item;
        this.velocity = velocity;
    }

    /**
     * Gives back the stored stack itself, unlike Bukkit, which returns a clone.
     */
    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }

    /**
     * Also not cloned here, unlike Bukkit.
     */
    public Vector getVelocity() { return velocity; }

    public void setVelocity(Vector velocity) { this.velocity = velocity; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
