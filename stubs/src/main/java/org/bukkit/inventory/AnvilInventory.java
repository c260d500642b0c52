// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** The two items put into an anvil and its result. */
public class AnvilInventory extends Inventory {
    public AnvilInventory(InventoryHolder holder) {
        super(holder, InventoryType.ANVIL, 3, "Repair & Name");
    }

    public ItemStack getFirstItem() { return getItem(0); }

    public ItemStack getSecondItem() { return getItem(1); }
}
