// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public abstract class CraftingRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;

    protected CraftingRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public ItemStack getResult() { return result.clone(); }
}
