// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe extends CraftingRecipe {
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    public ShapedRecipe shape(String... shape) {
        // Paper checks for 1-3 rows of equal length with 1-3 symbols each and keeps ingredients
        // still in the shape; this does neither.
        this.rows = shape.clone();
        ingredients.clear();
        return this;
    }

    public String[] getShape() { return rows.clone(); }

    public ShapedRecipe setIngredient(char key, Material material) {
        return setIngredient(key, new RecipeChoice.MaterialChoice(material));
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        if (String.join("", rows).indexOf(key) < 0) throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        ingredients.put(key, choice);
        return this;
    }

    public Map<Character, RecipeChoice> getChoiceMap() { return new HashMap<>(ingredients); }
}
