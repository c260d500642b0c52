// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends InventoryEvent {
    private final Recipe recipe;

    public PrepareItemCraftEvent(InventoryView view, Recipe recipe) {
        super(view);
        this.recipe = recipe;
    }

    public Recipe getRecipe() { return recipe; }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
