/*
 * Turns nine-slot crafting grids into shaped Bukkit recipes, registers them with the server and
 * keeps them in the plugin config under "custom-crafting-recipes". The constructor reads every
 * stored recipe and then registers the loaded ones. createRecipe and updateRecipe both go through
 * saveRecipe, which builds a RecipeData, stores it in memory, re-registers it and rewrites the
 * whole config section. Two insertion-ordered maps share the recipe id as key: one holds the
 * recipe data, the other caches the NamespacedKey it is registered under. New ids come from a
 * counter that is saved with the recipes, so numbering continues across restarts.
 */
package me.kai295.kaicore.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.kai295.kaicore.KaiCore;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public final class CustomCraftingRecipesManager {
    /**
     * Ingredient symbols for shape strings; the position of a letter here is the index of its
     * stack in RecipeData.ingredients.
     */
    private static final char[] CHARS = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'};

    private final KaiCore plugin;
    private final Map<String, RecipeData> recipes = new LinkedHashMap<>();
    private final Map<String, NamespacedKey> keys = new LinkedHashMap<>();
    private int nextId = 1;

    public CustomCraftingRecipesManager(KaiCore plugin) {
        this.plugin = plugin;
        loadFromConfig();
        applyAll();
    }

    public List<String> getRecipeIds() {
        return new ArrayList<>(recipes.keySet());
    }

    public RecipeData getRecipe(String id) {
        return recipes.get(id);
    }

    public String createRecipe(ItemStack result, List<ItemStack> grid) {
        // Ids run "recipe-1", "recipe-2" and so on; the post-increment leaves nextId at the next
        // unused number, which saveToConfig persists.
        String id = "recipe-" + (nextId++);
        saveRecipe(id, result, grid);
        return id;
    }

    public boolean updateRecipe(String id, ItemStack result, List<ItemStack> grid) {
        // Only existing ids are replaced; an unknown id changes nothing and returns false.
        if (!recipes.containsKey(id)) return false;
        saveRecipe(id, result, grid);
        return true;
    }

    private void saveRecipe(String id, ItemStack result, List<ItemStack> grid) {
        RecipeData data = buildRecipeData(result, grid);
        recipes.put(id, data);
        applyRecipe(id, data);
        saveToConfig();
    }

    /**
     * Expects at least nine entries in row-major order, with slots 0 to 2 forming the top row.
     * Empty or air slots become '0', each new distinct stack takes the next letter from CHARS, and
     * repeats of a stack reuse its letter. Example: diamonds in slots 0, 1 and 2 and sticks in 4
     * and 7 give rows "AAA", "0B0", "0B0" with ingredients [diamond, stick].
     */
    private RecipeData buildRecipeData(ItemStack result, List<ItemStack> grid) {
        Map<String, Character> stackKeyToChar = new LinkedHashMap<>();
        List<ItemStack> ingredients = new ArrayList<>();
        StringBuilder row0 = new StringBuilder();
        StringBuilder row1 = new StringBuilder();
        StringBuilder row2 = new StringBuilder();

        for (int i = 0; i < 9; i++) {
            ItemStack stack = grid.get(i);
            ItemStack normalized = null;
            if (stack != null && !stack.getType().isAir()) {
                normalized = stack.clone();
                // Amount is forced to at least 1, and because stackKey includes it, a stack of two
                // diamonds gets a different letter from a single diamond.
                normalized.setAmount(Math.max(1, normalized.getAmount()));
            }
            char c = '0';
            if (normalized != null) {
                String key = stackKey(normalized);
                Character existing = stackKeyToChar.get(key);
                if (existing != null) {
                    c = existing;
                } else {
                    if (ingredients.size() < CHARS.length) {
                        c = CHARS[ingredients.size()];
                        ingredients.add(normalized);
                        stackKeyToChar.put(key, c);
                    }
                }
            }
            if (i < 3) {
                row0.append(c);
            } else if (i < 6) {
                row1.append(c);
            } else {
                row2.append(c);
            }
        }

        // A missing or air result is replaced by one stone, so the registered recipe gets a
        // non-air output.
        ItemStack safeResult = (result == null || result.getType().isAir()) ? new ItemStack(Material.STONE) : result.clone();
        return new RecipeData(safeResult, new String[]{row0.toString(), row1.toString(), row2.toString()}, ingredients);
    }

    private void loadFromConfig() {
        recipes.clear();
        keys.clear();

        ConfigurationSection root = plugin.getConfig().getConfigurationSection("custom-crafting-recipes");
        if (root == null) return;

        // Clamped so that a missing, zero or negative stored counter restarts ids at 1.
        this.nextId = Math.max(1, root.getInt("next-id", 1));
        ConfigurationSection recipesSection = root.getConfigurationSection("recipes");
        if (recipesSection == null) return;

        // Entries without a non-air result, or with a shape other than three rows, are skipped and
        // therefore never registered.
        for (String id : recipesSection.getKeys(false)) {
            ConfigurationSection recipeSec = recipesSection.getConfigurationSection(id);
            if (recipeSec == null) continue;

            ItemStack result = recipeSec.getItemStack("result");
            if (result == null || result.getType().isAir()) continue;
            List<String> shapeList = recipeSec.getStringList("shape");
            if (shapeList.size() != 3) continue;
            String[] shape = new String[]{shapeList.get(0), shapeList.get(1), shapeList.get(2)};

            List<ItemStack> ingredients = new ArrayList<>();
            // Full stacks stored under the keys "0" to "8" are preferred because they keep meta.
            // The plain material names in "ingredients" are used only when none of those stacks
            // load, and names that match no Material are dropped.
            ConfigurationSection ingredientStacks = recipeSec.getConfigurationSection("ingredient-stacks");
            if (ingredientStacks != null) {
                for (int i = 0; i < CHARS.length; i++) {
                    ItemStack stack = ingredientStacks.getItemStack(String.valueOf(i));
                    if (stack != null && !stack.getType().isAir()) {
                        ingredients.add(stack.clone());
                    }
                }
            }
            if (ingredients.isEmpty()) {
                List<String> ingredientNames = recipeSec.getStringList("ingredients");
                for (String typeName : ingredientNames) {
                    Material m = Material.matchMaterial(typeName);
                    if (m != null) ingredients.add(new ItemStack(m));
                }
            }
            recipes.put(id, new RecipeData(result, shape, ingredients));
            // Caches the key so that applyAll registers each loaded recipe under the same name.
            keys.put(id, recipeKey(id));
        }
    }

    public void saveToConfig() {
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("custom-crafting-recipes");
        if (root == null) {
            root = plugin.getConfig().createSection("custom-crafting-recipes");
        }
        root.set("next-id", nextId);
        // Setting the section to null deletes it, so the rewritten section holds exactly the
        // recipes in the map.
        root.set("recipes", null);
        ConfigurationSection recipesSection = root.createSection("recipes");
        for (Map.Entry<String, RecipeData> entry : recipes.entrySet()) {
            String id = entry.getKey();
            RecipeData data = entry.getValue();
            ConfigurationSection recipeSec = recipesSection.createSection(id);
            recipeSec.set("result", data.result().clone());
            recipeSec.set("shape", List.of(data.shape()[0], data.shape()[1], data.shape()[2]));
            // Both forms are written: plain material names and the full stacks that loadFromConfig
            // reads first.
            recipeSec.set("ingredients", data.ingredients().stream().map(i -> i.getType().name()).toList());
            ConfigurationSection ingredientStacks = recipeSec.createSection("ingredient-stacks");
            for (int i = 0; i < data.ingredients().size(); i++) {
                ingredientStacks.set(String.valueOf(i), data.ingredients().get(i).clone());
            }
        }
        plugin.saveConfig();
    }

    private void applyAll() {
        for (Map.Entry<String, RecipeData> entry : recipes.entrySet()) {
            applyRecipe(entry.getKey(), entry.getValue());
        }
    }

    private void applyRecipe(String id, RecipeData data) {
        NamespacedKey key = keys.computeIfAbsent(id, this::recipeKey);
        // Removing whatever is registered under this key first lets an update replace the old
        // recipe instead of colliding with the existing key.
        Bukkit.removeRecipe(key);
        ShapedRecipe recipe = new ShapedRecipe(key, data.result().clone());
        // Each '0' becomes a space, which Bukkit treats as an empty slot in a shape row.
        recipe.shape(
                data.shape()[0].replace('0', ' '),
                data.shape()[1].replace('0', ' '),
                data.shape()[2].replace('0', ' ')
        );
        for (int i = 0; i < data.ingredients().size() && i < CHARS.length; i++) {
            // ExactChoice matches the whole stack, so name, enchantments and other meta must match
            // as well as the material.
            recipe.setIngredient(CHARS[i], new RecipeChoice.ExactChoice(data.ingredients().get(i).clone()));
        }
        Bukkit.addRecipe(recipe);
    }

    private NamespacedKey recipeKey(String id) {
        // Characters other than lowercase letters, digits, underscore and hyphen become
        // underscores, so "Recipe 3" maps to "custom_recipe_recipe_3".
        String clean = id.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_");
        return new NamespacedKey(plugin, "custom_recipe_" + clean);
    }

    private static String stackKey(ItemStack stack) {
        // The meta is part of the key, so stacks that differ only in name or enchantments get their
        // own character.
        String typeName = stack.getType().name();
        // Two stacks share a letter only when the type name, the amount and the meta's string form
        // all match.
        return typeName + ":" + stack.getAmount() + ":" + stack.getItemMeta();
    }

    public record RecipeData(ItemStack result, String[] shape, List<ItemStack> ingredients) {
    }
}
