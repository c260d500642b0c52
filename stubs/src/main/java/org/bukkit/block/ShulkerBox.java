// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ShulkerBox extends BlockState implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, InventoryType.SHULKER_BOX, 27, "Shulker Box");

    public ShulkerBox() {
        super(Material.SHULKER_BOX);
    }

    public Inventory getInventory() { return inventory; }

    public ShulkerBox copy() {
        ShulkerBox c = new ShulkerBox();
        c.inventory.setContents(inventory.getContents());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        // Equality here rests on the contents alone, unlike Bukkit, whose block states also
        // compare world and position.
        return o instanceof ShulkerBox s && Arrays.equals(s.inventory.getContents(), inventory.getContents());
    }

    @Override
    public int hashCode() { return Arrays.hashCode(inventory.getContents()); }
}
