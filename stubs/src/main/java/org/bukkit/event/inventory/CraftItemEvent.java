// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

/** Taking the result out of a crafting grid (raw slot 0). */
public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view, ClickType click) {
        super(view, 0, click, -1);
    }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
