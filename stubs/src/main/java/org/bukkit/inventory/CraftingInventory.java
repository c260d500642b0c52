// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Slot 0 is the result, the rest the grid (2x2 in the player's own view, 3x3 at a table). */
public class CraftingInventory extends Inventory {
    public CraftingInventory(InventoryHolder holder, InventoryType type) {
        super(holder, type, type.getDefaultSize(), type == InventoryType.WORKBENCH ? "Crafting" : "Inventory");
    }

    public ItemStack getResult() { return getItem(0); }

    public void setResult(ItemStack result) { setItem(0, result); }
}
