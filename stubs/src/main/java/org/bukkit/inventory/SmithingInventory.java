// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** The smithing table's slots: template, item, mineral and the result. */
public class SmithingInventory extends Inventory {
    public SmithingInventory(InventoryHolder holder) {
        super(holder, InventoryType.SMITHING, 4, "Upgrade Gear");
    }

    public ItemStack getResult() { return getItem(3); }

    public void setResult(ItemStack result) { setItem(3, result); }
}
