// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class BundleMeta extends ItemMeta {
    private List<ItemStack> items = new ArrayList<>();

    @Override
    public ItemMeta copyFrom(ItemMeta o) {
        super.copyFrom(o);
        if (o instanceof BundleMeta b) {
            items = new ArrayList<>();
            for (ItemStack s : b.items) items.add(s.clone());
        }
        return this;
    }

    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : items) out.add(s.clone());
        return out;
    }

    /**
     * Bukkit's addItem rejects a null or air stack with an exception; here air is stored and only
     * null fails, on clone.
     */
    public void addItem(ItemStack item) { items.add(item.clone()); }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof BundleMeta b && items.equals(b.items);
    }
}
