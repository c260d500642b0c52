/*
 * Opens a six-row editor for one recipe id. Every slot is first filled with gray panes, then a 3x3
 * grid and the result slot are cleared and filled from the stored recipe's shape letters and
 * ingredient list. A save button sits at slot 53 and a back button at 45, and the slot constants
 * are public.
 */
package me.kai295.kaicore.ui;

import java.util.List;

import me.kai295.kaicore.recipes.CustomCraftingRecipesManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CustomCraftingRecipeEditorGui {
    public static final String TITLE_PREFIX = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Edit Custom Recipe: ");

    /**
     * The grid covers columns 2 to 4 of rows 2 to 4 (slot = row * 9 + column), listed row by row
     * so that index i maps to shape[i / 3].charAt(i % 3).
     */
    public static final int[] GRID_SLOTS = new int[]{20, 21, 22, 29, 30, 31, 38, 39, 40};
    public static final int RESULT_SLOT = 24;
    public static final int SAVE_SLOT = 53;
    public static final int BACK_SLOT = 45;

    private final CustomCraftingRecipesManager manager;

    public CustomCraftingRecipeEditorGui(final CustomCraftingRecipesManager manager) {
        this.manager = manager;
    }

    public void open(final Player player, final String recipeId) {
        final Inventory inv = Bukkit.createInventory(player, 54, TITLE_PREFIX + recipeId);

        final ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        final ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        // The grid is cleared after the fill, so only these nine slots and the result slot are
        // left empty.
        for (final int slot : GRID_SLOTS) {
            inv.setItem(slot, null);
        }
        inv.setItem(RESULT_SLOT, null);

        final CustomCraftingRecipesManager.RecipeData recipe = this.manager.getRecipe(recipeId);
        // An unknown id gives null and leaves the grid and result slot empty.
        if (recipe != null) {
            final String[] shape = recipe.shape();
            final List<ItemStack> ingredients = recipe.ingredients();
            for (int i = 0; i < GRID_SLOTS.length; i++) {
                final int row = i / 3;
                final int col = i % 3;
                // Requires the shape to hold three strings of at least three characters each.
                final char symbol = shape[row].charAt(col);
                // A '0' or a space marks an empty cell.
                if (symbol == '0' || symbol == ' ') {
                    continue;
                }
                // Letters index the ingredients from 'A' = 0, so 'C' picks the third; a letter
                // past the list, such as 'D' with three ingredients, is skipped.
                final int index = symbol - 'A';
                if (index < 0 || index >= ingredients.size()) {
                    continue;
                }
                // Cloning keeps edits made in the inventory from changing the stored stacks.
                inv.setItem(GRID_SLOTS[i], ingredients.get(index).clone());
            }
            inv.setItem(RESULT_SLOT, recipe.result().clone());
        }

        inv.setItem(SAVE_SLOT, saveButton());
        inv.setItem(BACK_SLOT, backButton());
        player.openInventory(inv);
    }

    private ItemStack saveButton() {
        final ItemStack save = new ItemStack(Material.EMERALD_BLOCK);
        final ItemMeta meta = save.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GREEN + SmallFont.toSmallCaps("Save Recipe"));
            meta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Saves permanently to config.")));
            save.setItemMeta(meta);
        }
        return save;
    }

    private ItemStack backButton() {
        final ItemStack back = new ItemStack(Material.ARROW);
        final ItemMeta meta = back.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.YELLOW + SmallFont.toSmallCaps("Back"));
            back.setItemMeta(meta);
        }
        return back;
    }

}
