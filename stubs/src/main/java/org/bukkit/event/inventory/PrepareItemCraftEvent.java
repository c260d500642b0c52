// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {
    public PrepareItemCraftEvent(InventoryView view) {
        super(view);
    }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
