// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** The trading view's slots: two payments and the result. */
public class MerchantInventory extends Inventory {
    public MerchantInventory(InventoryHolder merchant) {
        super(merchant, InventoryType.MERCHANT, 3, "Villager");
    }

    public InventoryHolder getMerchant() { return getHolder(); }
}
