// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** One trade of a villager: what it costs, what it gives, and how often it was used. */
public class MerchantRecipe implements Recipe {
    private final ItemStack result;
    private List<ItemStack> ingredients = new ArrayList<>();
    private int uses;
    private int maxUses;
    private int demand;
    private int specialPrice;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result.clone();
        this.maxUses = maxUses;
    }

    @Override
    public ItemStack getResult() { return result.clone(); }

    @Override
    public org.bukkit.NamespacedKey getKey() { return null; }

    public int getUses() { return uses; }

    public void setUses(int uses) { this.uses = uses; }

    public int getMaxUses() { return maxUses; }

    public void setMaxUses(int maxUses) { this.maxUses = maxUses; }

    public int getDemand() { return demand; }

    public void setDemand(int demand) { this.demand = demand; }

    public int getSpecialPrice() { return specialPrice; }

    public void setSpecialPrice(int specialPrice) { this.specialPrice = specialPrice; }
}
