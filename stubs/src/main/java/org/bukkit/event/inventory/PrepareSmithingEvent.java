// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

/** A smithing result is about to show; the game puts getResult() in the result slot afterwards. */
public class PrepareSmithingEvent extends InventoryEvent {
    private ItemStack result;

    public PrepareSmithingEvent(InventoryView view, ItemStack result) {
        super(view);
        this.result = result;
    }

    @Override
    public SmithingInventory getInventory() { return (SmithingInventory) super.getInventory(); }

    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }
}
