// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

/** Slot 0 is the result, the rest the grid (2x2 in the player's own view, 3x3 at a table). */
public class CraftingInventory extends Inventory {
    private Recipe recipe;

    public CraftingInventory(InventoryHolder holder, InventoryType type) {
        super(holder, type, type.getDefaultSize(), type == InventoryType.WORKBENCH ? "Crafting" : "Inventory");
    }

    public ItemStack getResult() { return getItem(0); }

    public void setResult(ItemStack result) { setItem(0, result); }

    public ItemStack[] getMatrix() { return Arrays.copyOfRange(getContents(), 1, getSize()); }

    public void setMatrix(ItemStack[] matrix) {
        for (int i = 1; i < getSize(); i++) setItem(i, i - 1 < matrix.length ? matrix[i - 1] : null);
    }

    public Recipe getRecipe() { return recipe; }

    public void setRecipe(Recipe recipe) { this.recipe = recipe; }
}
