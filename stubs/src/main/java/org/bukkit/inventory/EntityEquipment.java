// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

/** What a player wears and holds, read from its inventory. */
public class EntityEquipment {
    private final PlayerInventory inventory;

    public EntityEquipment(PlayerInventory inventory) {
        this.inventory = inventory;
    }

    public ItemStack[] getArmorContents() { return inventory.getArmorContents(); }
}
