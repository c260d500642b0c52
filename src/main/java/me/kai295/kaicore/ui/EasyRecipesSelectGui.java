/*
 * Opens a 27-slot chooser filled with gray panes, with a cobweb icon at slot 11 and a golden apple
 * icon at slot 15. Clicking one of them leads to editing the easy cobweb recipe or the easy golden
 * apple recipe.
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

public class EasyRecipesSelectGui {

    /**
     * Uses an en dash, so any code matching this title must use the same character.
     */
    public static final String TITLE = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Easy Recipes \u2013 Select");

    private final EasyRecipesManager manager;

    public EasyRecipesSelectGui(EasyRecipesManager manager) {
        this.manager = manager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(player, 27, TITLE);
        
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = filler.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            filler.setItemMeta(meta);
        }
        // The whole inventory is filled first so the two icons placed afterwards overwrite their
        // panes and every other slot stays inert glass.
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, filler);
        }

        ItemStack cobweb = new ItemStack(Material.COBWEB);
        ItemMeta cMeta = cobweb.getItemMeta();
        if (cMeta != null) {
            cMeta.setDisplayName(ChatColor.AQUA + SmallFont.toSmallCaps("Edit Easy Cobwebs"));
            cMeta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to edit the cobweb recipe.")));
            cobweb.setItemMeta(cMeta);
        }
        // Slots 11 and 15 are columns 2 and 6 of the middle row, placed symmetrically around the
        // centre slot 13.
        inv.setItem(11, cobweb);

        ItemStack gapple = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta gMeta = gapple.getItemMeta();
        if (gMeta != null) {
            gMeta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("Edit Easy Gaps"));
            gMeta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to edit the golden apple recipe.")));
            gapple.setItemMeta(gMeta);
        }
        inv.setItem(15, gapple);

        player.openInventory(inv);
    }
}
