/*
 * Builds and opens a 54-slot chest that shows one of two stored 3x3 recipes for editing, chosen by
 * the editingWeb flag. Every slot is first filled with a gray pane. Nine slots forming a 3x3 block
 * are then overwritten from the manager's shape rows and ingredient list, and an emerald-block
 * save button goes in the last slot. The two titles differ only by recipe, so the open inventory's
 * title shows which recipe is being edited.
 */
package me.kai295.kaicore.ui;

import java.util.List;

import me.kai295.kaicore.recipes.EasyRecipesManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EasyRecipesEditorGui {

    public static final String TITLE_WEB = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Edit Easy Cobwebs");
    public static final String TITLE_GAP = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Edit Easy Gaps");

    private final EasyRecipesManager manager;
    private final boolean editingWeb;

    public EasyRecipesEditorGui(EasyRecipesManager manager, boolean editingWeb) {
        this.manager = manager;
        this.editingWeb = editingWeb;
    }

    public void open(Player player) {
        String title = editingWeb ? TITLE_WEB : TITLE_GAP;
        Inventory inv = Bukkit.createInventory(player, 54, title);
        
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fMeta = filler.getItemMeta();
        if (fMeta != null) {
            fMeta.setDisplayName(" ");
            filler.setItemMeta(fMeta);
        }
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, filler);
        }
        
        // Columns 2-4 of rows 2-4 in a 9-wide chest; entry i maps to shape row i/3 and column i%3,
        // so slot 31 (i=5) reads shape[1].charAt(2).
        int[] gridSlots = {20, 21, 22, 29, 30, 31, 38, 39, 40};
        
        String[] shape = editingWeb ? manager.getWebShape() : manager.getGapShape();
        List<Material> ingredients = editingWeb ? manager.getWebIngredients() : manager.getGapIngredients();
        
        for (int i = 0; i < gridSlots.length; i++) {
            int row = i / 3;
            int col = i % 3;
            // The shape must have at least three rows of at least three characters each, or this
            // throws.
            char c = shape[row].charAt(col);
            
            ItemStack item = null;
            // '0' and space mean an empty cell; a letter picks an ingredient by its offset from
            // 'A', so 'C' gives index 2.
            if (c != '0' && c != ' ') {
                int index = c - 'A';
                // A letter past the end of the ingredient list leaves the cell empty instead of
                // failing.
                if (index >= 0 && index < ingredients.size()) {
                    item = new ItemStack(ingredients.get(index));
                }
            }
            // Setting null removes the filler pane, so empty recipe cells show as blank slots
            // rather than glass.
            inv.setItem(gridSlots[i], item);
        }
        
        ItemStack save = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta sMeta = save.getItemMeta();
        if (sMeta != null) {
            sMeta.setDisplayName(ChatColor.GREEN + SmallFont.toSmallCaps("Save Recipe"));
            sMeta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to save this recipe.")));
            save.setItemMeta(sMeta);
        }
        inv.setItem(53, save);

        player.openInventory(inv);
    }
}
