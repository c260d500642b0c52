/*
 * Raises villager trade limits to Integer.MAX_VALUE while storing each villager's original
 * per-offer limits in its persistent data under one key, so they can be put back later.
 * applyInfinite records the limits, lifts them and clears uses, demand and positive special
 * prices; restoreIfMarked writes the recorded limits back and deletes the key. setEnabledAndApply
 * saves the flag and, when it turns the feature off, restores every villager in the loaded worlds.
 * The recorded array is indexed by offer position, so restoring relies on the offers keeping their
 * order.
 */
package me.kai295.kaicore.restock;

import java.util.List;

import me.kai295.kaicore.KaiCore;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class InfiniteRestockManager {
    private final KaiCore plugin;

    private boolean enabled;
    private final NamespacedKey key;

    public InfiniteRestockManager(KaiCore plugin) {
        this.plugin = plugin;
        this.key = new NamespacedKey(plugin, "infinite_restock_original_max_uses");
        load();
    }

    public void load() {
        this.enabled = plugin.getConfig().getBoolean("infinite-restock.enabled", false);
    }

    public void save() {
        plugin.getConfig().set("infinite-restock.enabled", enabled);
        plugin.saveConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Changes only the in-memory flag: nothing is written to config and no villager is restored,
     * unlike setEnabledAndApply.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabledAndApply(boolean enabled) {
        // The previous value limits the restore to a real on-to-off change; turning the feature on
        // leaves villagers alone until each one is opened.
        boolean wasEnabled = this.enabled;
        this.enabled = enabled;
        save();

        // If the feature was just disabled, restore all currently loaded villagers so
        // there's no permanent leftover state.
        if (wasEnabled && !enabled) {
            restoreAllLoadedVillagers();
        }
    }

    public void restoreAllLoadedVillagers() {
        for (World world : plugin.getServer().getWorlds()) {
            // Only entities that are currently loaded are visited; a villager missed here keeps
            // its key and is restored when next opened with the feature off.
            for (Entity entity : world.getEntities()) {
                if (entity instanceof AbstractVillager abstractVillager) {
                    restoreIfMarked(abstractVillager);
                }
            }
        }
    }

    public void applyInfinite(AbstractVillager villager) {
        if (villager == null)
            return;

        List<MerchantRecipe> recipes = villager.getRecipes();
        if (recipes == null || recipes.isEmpty())
            return;

        PersistentDataContainer data = villager.getPersistentDataContainer();
        // The original limits are recorded only once. Without this check, a second call would
        // record Integer.MAX_VALUE as the original. Trades gained since (a level-up) are added.
        int[] recorded = data.get(key, PersistentDataType.INTEGER_ARRAY);
        if (recorded == null || recorded.length < recipes.size()) {
            // 记录原始的maxUses
            int[] originalUses = recipes.stream().mapToInt(MerchantRecipe::getMaxUses).toArray();
            // Example: recorded {12, 12, 16} and now five offers with limits {12, 12, 16, 8, 4};
            // the new array starts as the current five, the first three are overwritten, giving
            // {12, 12, 16, 8, 4} with the stored originals kept.
            if (recorded != null) System.arraycopy(recorded, 0, originalUses, 0, recorded.length);
            data.set(key, PersistentDataType.INTEGER_ARRAY, originalUses);
        }

        // 将所有的maxUses修改为Integer.MAX_VALUE
        boolean changed = false;
        for (MerchantRecipe recipe : recipes) {
            if (recipe == null)
                continue;
            if (recipe.getMaxUses() != Integer.MAX_VALUE) {
                recipe.setMaxUses(Integer.MAX_VALUE);
                changed = true;
            }
            if (resetTradePricing(recipe)) {
                changed = true;
            }
        }

        if (changed) {
            // The edited offers are written back only if some limit or pricing actually changed.
            villager.setRecipes(recipes);
        }
    }

    public void restoreIfMarked(AbstractVillager villager) {
        if (villager == null)
            return;

        PersistentDataContainer data = villager.getPersistentDataContainer();
        if (!data.has(key, PersistentDataType.INTEGER_ARRAY))
            return;

        int[] originalUses = data.get(key, PersistentDataType.INTEGER_ARRAY);
        // A key whose value cannot be read is simply dropped.
        if (originalUses == null) {
            data.remove(key);
            return;
        }

        List<MerchantRecipe> recipes = villager.getRecipes();
        if (recipes == null || recipes.isEmpty()) {
            // With no offers to restore, the key is cleared so the villager is no longer treated
            // as modified.
            data.remove(key);
            return;
        }

        boolean changed = false;
        for (int i = 0; i < recipes.size(); i++) {
            MerchantRecipe recipe = recipes.get(i);
            if (recipe == null)
                continue;
            // Offers beyond the recorded array keep their current limit, e.g. five offers with
            // three recorded leave offers four and five unchanged.
            if (i >= originalUses.length)
                break;

            int maxUses = originalUses[i];
            // A non-positive recorded limit is skipped, so that offer keeps its current value.
            if (maxUses <= 0)
                continue;

            if (recipe.getMaxUses() != maxUses) {
                recipe.setMaxUses(maxUses);
                changed = true;
            }

            int uses = recipe.getUses();
            // Example: original limit 12 and uses 20 after unlimited trading gives uses 12.
            if (uses > maxUses) {
                // Keep uses within the restored limit.
                recipe.setUses(maxUses);
                changed = true;
            }
        }

        if (changed) {
            villager.setRecipes(recipes);
        }

        // The key is removed after restoring, so a later applyInfinite records the restored limits
        // afresh.
        data.remove(key);
    }

    /**
     * Resets a recipe's trade state and reports whether anything changed:
     * - uses back to 0
     * - demand back to 0
     * - positive special price back to 0
     */
    public boolean resetTradePricing(MerchantRecipe recipe) {
        if (recipe == null) {
            return false;
        }

        boolean changed = false;

        if (recipe.getUses() != 0) {
            recipe.setUses(0);
            changed = true;
        }

        if (recipe.getDemand() != 0) {
            recipe.setDemand(0);
            changed = true;
        }

        // A negative special price is left in place; only a positive one is cleared.
        if (recipe.getSpecialPrice() > 0) {
            recipe.setSpecialPrice(0);
            changed = true;
        }

        return changed;
    }

    public void resetAllTradePricing(AbstractVillager villager) {
        // The flag is checked here as well, so any caller gets no change while the feature is off.
        if (villager == null || !enabled) {
            return;
        }

        List<MerchantRecipe> recipes = villager.getRecipes();
        if (recipes == null || recipes.isEmpty()) {
            return;
        }

        boolean changed = false;
        for (MerchantRecipe recipe : recipes) {
            if (resetTradePricing(recipe)) {
                changed = true;
            }
        }

        if (changed) {
            villager.setRecipes(recipes);
        }
    }
}
