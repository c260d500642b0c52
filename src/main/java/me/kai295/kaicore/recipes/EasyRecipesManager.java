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
import org.bukkit.inventory.ShapedRecipe;

/**
 * Manages easy web and gap recipes: toggles, config persistence, and recipe registration.
 */
public class EasyRecipesManager {

    private static final int MAX_INGREDIENTS = 9;
    private static final char[] CHARS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'};

    private final KaiCore plugin;
    private final NamespacedKey webKey;
    private final NamespacedKey gapKey;

    private boolean websEnabled;
    private boolean gapsEnabled;
    private String[] webShape;
    private List<Material> webIngredients;
    private String[] gapShape;
    private List<Material> gapIngredients;

    public EasyRecipesManager(KaiCore plugin) {
        this.plugin = plugin;
        this.webKey = new NamespacedKey(plugin, "easy_web");
        this.gapKey = new NamespacedKey(plugin, "easy_gap");
        loadFromConfig();
        applyAll();
    }

    public boolean isWebsEnabled() {
        return websEnabled;
    }

    public boolean isGapsEnabled() {
        return gapsEnabled;
    }

    public void toggleWebs() {
        this.websEnabled = !websEnabled;
        saveToConfig();
        applyWebRecipe();
    }

    public void toggleGaps() {
        this.gapsEnabled = !gapsEnabled;
        saveToConfig();
        applyGapRecipe();
    }

    public String[] getWebShape() {
        return webShape.clone();
    }

    public List<Material> getWebIngredients() {
        return new ArrayList<>(webIngredients);
    }

    public String[] getGapShape() {
        return gapShape.clone();
    }

    public List<Material> getGapIngredients() {
        return new ArrayList<>(gapIngredients);
    }

    /**
     * Updates the web recipe from a 9-slot grid (row-major). Empty slots use '0'.
     * Material at each slot gets assigned to consecutive letters A, B, C, ...
     */
    public void updateWebRecipeFromGrid(List<ItemStack> grid) {
        List<Material> order = new ArrayList<>();
        Map<Material, Character> materialToChar = new LinkedHashMap<>();
        StringBuilder row0 = new StringBuilder();
        StringBuilder row1 = new StringBuilder();
        StringBuilder row2 = new StringBuilder();

        for (int i = 0; i < 9; i++) {
            ItemStack item = grid.get(i);
            Material mat = (item != null && !item.getType().isAir()) ? item.getType() : null;
            char c = '0';
            if (mat != null) {
                if (materialToChar.containsKey(mat)) {
                    c = materialToChar.get(mat);
                } else if (order.size() < MAX_INGREDIENTS) {
                    c = CHARS[order.size()];
                    order.add(mat);
                    materialToChar.put(mat, c);
                }
            }
            if (i < 3) row0.append(c);
            else if (i < 6) row1.append(c);
            else row2.append(c);
        }

        this.webShape = order.isEmpty() ? new String[]{"A0A", "0A0", "A0A"} : new String[]{row0.toString(), row1.toString(), row2.toString()};
        this.webIngredients = order.isEmpty() ? new ArrayList<>(List.of(Material.STRING)) : order;
        saveToConfig();
        applyWebRecipe();
    }

    /**
     * Updates the gap recipe from a 9-slot grid (row-major). Empty slots use '0'.
     * Material at each slot gets assigned to consecutive letters A, B, C, ...
     */
    public void updateGapRecipeFromGrid(List<ItemStack> grid) {
        List<Material> order = new ArrayList<>();
        Map<Material, Character> materialToChar = new LinkedHashMap<>();
        StringBuilder row0 = new StringBuilder();
        StringBuilder row1 = new StringBuilder();
        StringBuilder row2 = new StringBuilder();

        for (int i = 0; i < 9; i++) {
            ItemStack item = grid.get(i);
            Material mat = (item != null && !item.getType().isAir()) ? item.getType() : null;
            char c = '0';
            if (mat != null) {
                if (materialToChar.containsKey(mat)) {
                    c = materialToChar.get(mat);
                } else if (order.size() < MAX_INGREDIENTS) {
                    c = CHARS[order.size()];
                    order.add(mat);
                    materialToChar.put(mat, c);
                }
            }
            if (i < 3) row0.append(c);
            else if (i < 6) row1.append(c);
            else row2.append(c);
        }

        if (order.isEmpty()) {
            this.gapShape = new String[]{"0A0", "ABA", "0A0"};
            this.gapIngredients = new ArrayList<>(List.of(Material.GOLD_INGOT, Material.APPLE));
        } else {
            this.gapShape = new String[]{row0.toString(), row1.toString(), row2.toString()};
            this.gapIngredients = order;
        }
        saveToConfig();
        applyGapRecipe();
    }

    private void loadFromConfig() {
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("easy-recipes");
        if (root == null) {
            this.websEnabled = true;
            this.gapsEnabled = true;
            this.webShape = new String[]{"A0A", "0A0", "A0A"};
            this.webIngredients = new ArrayList<>(List.of(Material.STRING));
            this.gapShape = new String[]{"0A0", "ABA", "0A0"};
            this.gapIngredients = new ArrayList<>(List.of(Material.GOLD_INGOT, Material.APPLE));
            return;
        }

        ConfigurationSection webs = root.getConfigurationSection("webs");
        if (webs != null) {
            this.websEnabled = webs.getBoolean("enabled", true);
            List<String> shapeList = webs.getStringList("shape");
            this.webShape = shapeList.size() == 3 ? shapeList.toArray(new String[0]) : new String[]{"A0A", "0A0", "A0A"};
            this.webIngredients = loadMaterialList(webs, "ingredients", "ingredient", Material.STRING);
            // Migrate legacy shape ('S' letter) to 'A' when single ingredient
            if (webIngredients.size() == 1 && webShape[0].indexOf('S') >= 0) {
                this.webShape = new String[]{webShape[0].replace('S', 'A'), webShape[1].replace('S', 'A'), webShape[2].replace('S', 'A')};
            }
            if (webIngredients.isEmpty()) {
                this.webIngredients = new ArrayList<>(List.of(Material.STRING));
            }
        } else {
            this.websEnabled = true;
            this.webShape = new String[]{"A0A", "0A0", "A0A"};
            this.webIngredients = new ArrayList<>(List.of(Material.STRING));
        }

        ConfigurationSection gaps = root.getConfigurationSection("gaps");
        if (gaps != null) {
            this.gapsEnabled = gaps.getBoolean("enabled", true);
            List<String> shapeList = gaps.getStringList("shape");
            this.gapShape = shapeList.size() == 3 ? shapeList.toArray(new String[0]) : new String[]{"0A0", "ABA", "0A0"};
            if (gaps.contains("ingredients")) {
                this.gapIngredients = loadMaterialList(gaps, "ingredients", null, null);
            } else {
                Material gold = Material.matchMaterial(gaps.getString("gold-ingredient", "GOLD_INGOT"));
                Material apple = Material.matchMaterial(gaps.getString("apple-ingredient", "APPLE"));
                this.gapIngredients = new ArrayList<>(List.of(
                        gold != null ? gold : Material.GOLD_INGOT,
                        apple != null ? apple : Material.APPLE));
                // Migrate legacy shape ('G' = gold, 'A' = apple) to A, B; the default shape uses A, B already
                if (shapeList.size() == 3 && (gapShape[0].indexOf('G') >= 0 || gapShape[0].indexOf('A') >= 0)) {
                    this.gapShape = new String[]{
                            gapShape[0].replace('G', '\u0001').replace('A', 'B').replace('\u0001', 'A'),
                            gapShape[1].replace('G', '\u0001').replace('A', 'B').replace('\u0001', 'A'),
                            gapShape[2].replace('G', '\u0001').replace('A', 'B').replace('\u0001', 'A')
                    };
                }
            }
            if (gapIngredients.isEmpty()) {
                this.gapIngredients = new ArrayList<>(List.of(Material.GOLD_INGOT, Material.APPLE));
            }
        } else {
            this.gapsEnabled = true;
            this.gapShape = new String[]{"0A0", "ABA", "0A0"};
            this.gapIngredients = new ArrayList<>(List.of(Material.GOLD_INGOT, Material.APPLE));
        }
    }

    private List<Material> loadMaterialList(ConfigurationSection section, String listKey, String legacyKey, Material legacyDefault) {
        List<String> names = section.getStringList(listKey);
        if (names != null && !names.isEmpty()) {
            List<Material> out = new ArrayList<>();
            for (String name : names) {
                Material m = Material.matchMaterial(name);
                if (m != null) out.add(m);
            }
            if (!out.isEmpty()) return out;
        }
        if (legacyKey != null && section.contains(legacyKey)) {
            Material m = Material.matchMaterial(section.getString(legacyKey, ""));
            return new ArrayList<>(List.of(m != null ? m : legacyDefault));
        }
        return legacyDefault != null ? new ArrayList<>(List.of(legacyDefault)) : new ArrayList<>();
    }

    private void saveToConfig() {
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("easy-recipes");
        if (root == null) root = plugin.getConfig().createSection("easy-recipes");
        ConfigurationSection webs = root.getConfigurationSection("webs");
        if (webs == null) webs = root.createSection("webs");
        webs.set("enabled", websEnabled);
        webs.set("shape", List.of(webShape[0], webShape[1], webShape[2]));
        webs.set("ingredients", webIngredients.stream().map(Enum::name).toList());

        ConfigurationSection gaps = root.getConfigurationSection("gaps");
        if (gaps == null) gaps = root.createSection("gaps");
        gaps.set("enabled", gapsEnabled);
        gaps.set("shape", List.of(gapShape[0], gapShape[1], gapShape[2]));
        gaps.set("ingredients", gapIngredients.stream().map(Enum::name).toList());
        plugin.saveConfig();
    }

    private void applyAll() {
        applyWebRecipe();
        applyGapRecipe();
    }

    private void applyWebRecipe() {
        Bukkit.removeRecipe(webKey);
        if (!websEnabled) return;
        ShapedRecipe recipe = new ShapedRecipe(webKey, new ItemStack(Material.COBWEB));
        recipe.shape(
                webShape[0].replace('0', ' '),
                webShape[1].replace('0', ' '),
                webShape[2].replace('0', ' ')
        );
        for (int i = 0; i < webIngredients.size() && i < CHARS.length; i++) {
            recipe.setIngredient(CHARS[i], webIngredients.get(i));
        }
        Bukkit.addRecipe(recipe);
    }

    private void applyGapRecipe() {
        Bukkit.removeRecipe(gapKey);
        if (!gapsEnabled) return;
        ShapedRecipe recipe = new ShapedRecipe(gapKey, new ItemStack(Material.GOLDEN_APPLE));
        recipe.shape(
                gapShape[0].replace('0', ' '),
                gapShape[1].replace('0', ' '),
                gapShape[2].replace('0', ' ')
        );
        for (int i = 0; i < gapIngredients.size() && i < CHARS.length; i++) {
            recipe.setIngredient(CHARS[i], gapIngredients.get(i));
        }
        Bukkit.addRecipe(recipe);
    }
}
