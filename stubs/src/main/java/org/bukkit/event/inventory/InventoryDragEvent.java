// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import java.util.Map;
import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** The cursor's stack spread over several raw slots. */
public class InventoryDragEvent extends InventoryEvent implements Cancellable {
    private final ItemStack oldCursor;
    private final Map<Integer, ItemStack> newItems;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, Map<Integer, ItemStack> newItems) {
        super(view);
        this.oldCursor = oldCursor;
        this.newItems = newItems;
    }

    public HumanEntity getWhoClicked() { return getView().getPlayer(); }

    public ItemStack getOldCursor() { return oldCursor.clone(); }

    public Set<Integer> getRawSlots() { return newItems.keySet(); }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
