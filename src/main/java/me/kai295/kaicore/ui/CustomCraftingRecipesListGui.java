/*
 * Opens a six-row list of custom recipes over gray pane filler, with a create button at slot 49.
 * Each recipe is shown as a clone of its result item renamed to its id. Icons fill the inner slots
 * row by row, and the border columns are skipped.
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

public final class CustomCraftingRecipesListGui {
    public static final String TITLE = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Custom Crafting Recipes");
    public static final int SLOT_CREATE = 49;

    private final CustomCraftingRecipesManager manager;

    public CustomCraftingRecipesListGui(final CustomCraftingRecipesManager manager) {
        this.manager = manager;
    }

    public void open(final Player player) {
        final Inventory inv = Bukkit.createInventory(player, 54, TITLE);

        final ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        final ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        final List<String> ids = this.manager.getRecipeIds();
        // Slot 10 is row 1, column 1, the first inner slot.
        int slot = 10;
        for (final String id : ids) {
            if (slot >= 44) {
                break;
            }
            // A slot in column 8 jumps 2 ahead, past both the right border and the next row's left
            // border: 17 becomes 19.
            if (slot % 9 == 8) {
                slot += 2;
            }
            // Tracing the loop gives slots 10 to 16, 19 to 25, 28 to 34 and 37 to 43, which is at
            // most 28 icons; any further ids are not shown.
            if (slot >= 44) {
                break;
            }
            final CustomCraftingRecipesManager.RecipeData data = this.manager.getRecipe(id);
            // An id with no recipe is skipped without using a slot.
            if (data == null) {
                continue;
            }
            // Renaming a clone leaves the recipe's stored result untouched.
            final ItemStack icon = data.result().clone();
            final ItemMeta meta = icon.getItemMeta();
            if (meta != null) {
                // The raw id is shown in gold, without small caps, unlike the other labels.
                meta.setDisplayName(ChatColor.GOLD + id);
                meta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to edit this recipe.")));
                icon.setItemMeta(meta);
            }
            inv.setItem(slot, icon);
            slot++;
        }

        final ItemStack create = new ItemStack(Material.EMERALD_BLOCK);
        final ItemMeta createMeta = create.getItemMeta();
        if (createMeta != null) {
            createMeta.setDisplayName(ChatColor.GREEN + SmallFont.toSmallCaps("Create New Recipe"));
            createMeta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to create a new recipe.")));
            create.setItemMeta(createMeta);
        }
        // Slot 49 is the centre of the bottom row, below the icon area.
        inv.setItem(SLOT_CREATE, create);

        player.openInventory(inv);
    }

}
