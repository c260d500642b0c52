/*
 * Shows a list of item results in pages of 45, building one chest view for each open call, with
 * the query and the page count in the title. open clamps the requested page into range, copies
 * that page's slice into the top five rows, fills the bottom row with panes and places the
 * previous, close and next buttons there. The results list is kept by reference, so each open
 * shows whatever the list holds at that moment.
 */
package me.kai295.kaicore.ui;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A paged list of search results in slots 0-44; the bottom row holds the controls. GuiListener
 * reads the page back from the title's "(Page X/Y)".
 */
public class SearchResultsGui {

    public static final String TITLE_PREFIX = ChatColor.DARK_AQUA + SmallFont.toSmallCaps("Search Results");

    public static final int PAGE_SIZE = 45; // slots 0-44 for results
    /**
     * 48, 49 and 50 are the middle three slots of the bottom row, which runs from 45 to 53.
     */
    public static final int SLOT_PREV = 48;
    public static final int SLOT_CLOSE = 49;
    public static final int SLOT_NEXT = 50;

    private final String query;
    private final List<ItemStack> results;

    public SearchResultsGui(String query, List<ItemStack> results) {
        this.query = query;
        this.results = results;
    }

    public void open(Player player) {
        open(player, 0);
    }

    public void open(Player player, int page) {
        // There is always at least one page. 0 results give 1 page, 45 give 1 and 46 give 2.
        int totalPages = Math.max(1, (int) Math.ceil(results.size() / (double) PAGE_SIZE));
        // Out-of-range requests are clamped: page -1 shows the first page, and page 7 of 2 shows
        // the last. An empty list always shows page 0.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        // The title shows a 1-based page number while safePage is 0-based. The query is inserted
        // unchanged.
        String title = TITLE_PREFIX + ChatColor.DARK_GRAY + " [" + query + "]"
                + SmallFont.toSmallCaps(" (Page ") + (safePage + 1) + "/" + totalPages + ")";
        Inventory inv = Bukkit.createInventory(player, 54, title);

        // Unused result slots stay empty, so clicks on them are ignored.
        int start = safePage * PAGE_SIZE;
        // For example, 50 results on page index 1 give start 45 and end min(50, 90) = 50, which
        // fills slots 0 to 4.
        int end = Math.min(results.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            inv.setItem(i - start, results.get(i));
        }

        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        // Starting at 45 puts panes in the bottom row only. The buttons placed next overwrite
        // slots 48 to 50.
        for (int i = PAGE_SIZE; i < 54; i++) {
            inv.setItem(i, filler);
        }

        // Both arrows are always present; an inactive one is dark gray and opens the same page.
        inv.setItem(SLOT_PREV, navItem((safePage > 0 ? ChatColor.YELLOW : ChatColor.DARK_GRAY) + SmallFont.toSmallCaps("Previous Page")));
        inv.setItem(SLOT_CLOSE, closeItem());
        // Next is yellow only when a later page exists, so with a single page both arrows are dark
        // gray.
        inv.setItem(SLOT_NEXT, navItem((safePage < totalPages - 1 ? ChatColor.YELLOW : ChatColor.DARK_GRAY) + SmallFont.toSmallCaps("Next Page")));

        player.openInventory(inv);
    }

    private ItemStack navItem(String name) {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack closeItem() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.RED + SmallFont.toSmallCaps("Close"));
            item.setItemMeta(meta);
        }
        return item;
    }
}
