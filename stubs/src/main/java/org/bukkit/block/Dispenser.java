// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Dispenser extends BlockState implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, InventoryType.DISPENSER, 9, "Dispenser");

    public Dispenser() {
        super(Material.DISPENSER);
    }

    public Inventory getInventory() { return inventory; }
}
