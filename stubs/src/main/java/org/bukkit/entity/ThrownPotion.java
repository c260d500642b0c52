// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A thrown splash or lingering potion and the item it was. */
public class ThrownPotion extends Projectile {
    private ItemStack item;

    public ThrownPotion(ItemStack item) {
        this.item = item.clone();
    }

    public ItemStack getItem() { return item.clone(); }

    public void setItem(ItemStack item) { this.item = item.clone(); }
}
