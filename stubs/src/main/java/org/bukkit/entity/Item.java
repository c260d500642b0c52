// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item stack lying in a world. */
public class Item extends Entity {
    private ItemStack stack;

    public Item(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }

    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
}
