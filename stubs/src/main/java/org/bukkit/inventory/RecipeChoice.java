// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

/** What a recipe slot accepts: any of some materials, or items similar to given stacks. */
public interface RecipeChoice {
    boolean test(ItemStack item);

    record MaterialChoice(List<Material> choices) implements RecipeChoice {
        public MaterialChoice(Material... choices) {
            this(List.of(choices));
        }

        @Override
        public boolean test(ItemStack item) { return item != null && choices.contains(item.getType()); }
    }

    record ExactChoice(List<ItemStack> choices) implements RecipeChoice {
        public ExactChoice(ItemStack... choices) {
            this(List.of(choices));
        }

        public ItemStack getItemStack() { return choices.get(0).clone(); }

        @Override
        public boolean test(ItemStack item) { return choices.stream().anyMatch(c -> c.isSimilar(item)); }
    }
}
