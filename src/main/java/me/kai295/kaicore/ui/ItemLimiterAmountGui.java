/*
 * Builds a 54-slot menu for one item's limit. Every slot starts as an unnamed gray pane, then the
 * item with its current limit goes in the centre and a barrier goes in the middle of the bottom
 * row. The title is TITLE_PREFIX followed by the item's material name in small caps. Nothing here
 * reacts to clicks; the lore only names the +1 and -1 clicks. buildLimitItem is static and takes
 * the manager and item as arguments, so it needs no menu instance.
 */
package me.kai295.kaicore.ui;

import java.util.List;

import me.kai295.kaicore.itemlimiter.ItemLimiterManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Sets the limit of one item: slot 22 shows the item and its limit, slot 49 closes.
 */
public class ItemLimiterAmountGui {

    /**
     * Only the prefix is fixed; the material name after it changes per item.
     */
    public static final String TITLE_PREFIX = ChatColor.DARK_AQUA + SmallFont.toSmallCaps("Item Limit: ");

    /**
     * In a 9-wide grid, 22 is row 2, column 4 (2×9+4), the centre of the third row. 49 is 5×9+4,
     * the middle of the bottom row.
     */
    public static final int SLOT_ITEM = 22;
    public static final int SLOT_CLOSE = 49;

    private final ItemLimiterManager manager;
    /**
     * The item whose limit is shown. Its meta matters because limits are matched with isSimilar.
     */
    private final ItemStack proto;

    public ItemLimiterAmountGui(ItemLimiterManager manager, ItemStack proto) {
        this.manager = manager;
        this.proto = proto;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(player, 54, TITLE_PREFIX + SmallFont.toSmallCaps(ItemLimiterManager.formatMaterial(proto.getType())));

        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            // A single space as the display name leaves the pane with no visible name on hover.
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        // Every slot is filled first, so the item and the close button placed next overwrite their
        // panes.
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, filler);
        }

        inv.setItem(SLOT_ITEM, buildLimitItem(manager, proto));

        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = close.getItemMeta();
        if (closeMeta != null) {
            closeMeta.setDisplayName(ChatColor.RED + SmallFont.toSmallCaps("Close"));
            close.setItemMeta(closeMeta);
        }
        inv.setItem(SLOT_CLOSE, close);

        player.openInventory(inv);
    }

    /**
     * A copy of the item with its current limit in the lore; 0 shows as none.
     */
    public static ItemStack buildLimitItem(ItemLimiterManager manager, ItemStack proto) {
        ItemStack item = proto.clone();
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // The limit is looked up with the unchanged proto; amount does not affect the match,
            // but meta does.
            int limit = manager.getLimit(proto);
            // No entry gives 0, which shows as a green none instead of a number.
            String limitDisplay = limit > 0
                    ? ChatColor.YELLOW + String.valueOf(limit)
                    : ChatColor.GREEN + SmallFont.toSmallCaps("none");
            meta.setLore(List.of(
                    ChatColor.GRAY + SmallFont.toSmallCaps("LIMIT: ") + limitDisplay,
                    "",
                    ChatColor.GREEN + "\u258c" + ChatColor.WHITE + "\u258c " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB: +1"),
                    ChatColor.WHITE + "\u258c" + ChatColor.GREEN + "\u258c " + ChatColor.WHITE + SmallFont.toSmallCaps("RMB: -1")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }
}
