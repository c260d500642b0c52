// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

/** Taking the result out of a crafting grid (raw slot 0). */
public class CraftItemEvent extends InventoryClickEvent {
    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView view, ClickType click) {
        super(view, 0, click, -1);
        this.recipe = recipe;
    }

    public Recipe getRecipe() { return recipe; }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
