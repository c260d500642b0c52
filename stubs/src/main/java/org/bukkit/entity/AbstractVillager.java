// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.MerchantRecipe;

/** A trader: its trades, in order. */
public class AbstractVillager extends LivingEntity implements InventoryHolder {
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public List<MerchantRecipe> getRecipes() { return new ArrayList<>(recipes); }

    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }

    public MerchantRecipe getRecipe(int i) { return recipes.get(i); }
}
