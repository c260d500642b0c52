/*
 * Pages a list of enchantments through a 54-slot inventory. Slots 0-44 hold one enchanted book per
 * enchantment, and the bottom row holds search, previous, close and next buttons. Each clickable
 * item stores a string tag under the manager's GUI key, so the clicked action can be read back
 * from the item. The tags are "ENCH:" plus the lowercased namespaced key, "SEARCH", or "PAGE:"
 * plus a target page. Book lore shows the manager's current cap for that enchantment, or "none"
 * when it has no cap.
 */
package me.kai295.kaicore.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import me.kai295.kaicore.enchantlimit.EnchantLimitManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class EnchantLimitGui {

    public static final String TITLE = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Enchant Limit");

    private static final int PAGE_SIZE = 45; // slots 0-44 for content
    public static final int SLOT_SEARCH = 45;
    private static final int SLOT_PREV = 48;
    public static final int SLOT_CLOSE = 49;
    private static final int SLOT_NEXT = 50;

    private final EnchantLimitManager manager;
    private final List<Enchantment> enchantments;
    private final String searchQuery;

    public EnchantLimitGui(EnchantLimitManager manager) {
        // With no list given, shows every registered enchantment, sorted by namespaced key and
        // with no search label.
        this(manager, allEnchantmentsSorted(), null);
    }

    public EnchantLimitGui(EnchantLimitManager manager, List<Enchantment> enchantments) {
        this(manager, enchantments, null);
    }

    /**
     * A non-blank searchQuery is only shown in the title; the list passed in is displayed as is,
     * so any filtering must already be done.
     */
    public EnchantLimitGui(EnchantLimitManager manager, List<Enchantment> enchantments, String searchQuery) {
        this.manager = manager;
        this.enchantments = enchantments;
        this.searchQuery = searchQuery;
    }

    public void open(Player player) {
        open(player, 0);
    }

    public void open(Player player, int page) {
        // Ceil of size/45 pages, but never fewer than one: 46 enchantments give 2 pages, and an
        // empty list still gives page 1 of 1.
        int totalPages = Math.max(1, (int) Math.ceil(enchantments.size() / (double) PAGE_SIZE));
        // Clamps the requested page into range, so with 2 pages a request for -1 opens page 0 and
        // a request for 5 opens page 1.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        String title = TITLE;
        if (searchQuery != null && !searchQuery.isBlank()) {
            title += ChatColor.DARK_GRAY + SmallFont.toSmallCaps(" [") + searchQuery + "]";
        }
        title += ChatColor.DARK_GRAY + SmallFont.toSmallCaps(" (Page ") + (safePage + 1) + "/" + totalPages + ")";

        Inventory inv = Bukkit.createInventory(player, 54, title);

        // On page 1 of 46 entries, start is 45 and end is min(46, 90) = 46, so one book lands in
        // slot 0 and the rest of 1-44 stay empty.
        int start = safePage * PAGE_SIZE;
        int end = Math.min(enchantments.size(), start + PAGE_SIZE);

        int slot = 0;
        for (int i = start; i < end; i++) {
            Enchantment ench = enchantments.get(i);
            inv.setItem(slot++, enchantItem(ench));
        }

        inv.setItem(SLOT_SEARCH, searchItem());
        // Both arrows are always placed and tagged, only their colour shows whether they lead
        // anywhere; on the first page the tag points to page -1, which open clamps back to 0.
        inv.setItem(SLOT_PREV, navItem(Material.ARROW, (safePage > 0 ? ChatColor.YELLOW : ChatColor.DARK_GRAY) + "Previous Page", "PAGE:" + (safePage - 1)));
        inv.setItem(SLOT_CLOSE, closeItem());
        inv.setItem(SLOT_NEXT, navItem(Material.ARROW, (safePage < totalPages - 1 ? ChatColor.YELLOW : ChatColor.DARK_GRAY) + "Next Page", "PAGE:" + (safePage + 1)));

        player.openInventory(inv);
    }

    private ItemStack enchantItem(Enchantment ench) {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String name = formatEnchantName(ench);
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps(name));

            // The cap is read every time, but it is only shown when hasCap says one is set;
            // otherwise the lore says "none".
            int cap = manager.getCap(ench);
            String capDisplay = manager.hasCap(ench)
                ? ChatColor.YELLOW + String.valueOf(cap)
                : ChatColor.GREEN + SmallFont.toSmallCaps("none");

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + SmallFont.toSmallCaps("LIMIT: ") + capDisplay);
            lore.add("");
            lore.add(ChatColor.GREEN + "\u258c" + ChatColor.WHITE + "\u258c " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB TO UPGRADE"));
            lore.add(ChatColor.WHITE + "\u258c" + ChatColor.GREEN + "\u258c " + ChatColor.WHITE + SmallFont.toSmallCaps("RMB TO DOWNGRADE"));
            meta.setLore(lore);

            // Lowercased with Locale.ROOT, so the tag does not depend on the server's default
            // locale.
            meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, "ENCH:" + ench.getKey().toString().toLowerCase(Locale.ROOT));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack searchItem() {
        ItemStack item = new ItemStack(Material.CRAFTING_TABLE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("Search Enchantments"));
            meta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to search an enchantment.")));
            meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, "SEARCH");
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

    private ItemStack navItem(Material mat, String name, String data) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, data);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Uses only the key's path, not its namespace: "fire_aspect" becomes "Fire Aspect", and blank
     * pieces from doubled underscores are skipped.
     */
    private static String formatEnchantName(Enchantment ench) {
        String raw = ench.getKey().getKey().toLowerCase(Locale.ROOT).replace('_', ' ');
        String[] parts = raw.split(" ");
        StringBuilder out = new StringBuilder();
        for (String p : parts) {
            if (p.isBlank()) continue;
            out.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return out.toString().trim();
    }

    private static List<Enchantment> allEnchantmentsSorted() {
        List<Enchantment> list = new ArrayList<>();
        // Null entries from the registry are skipped so sorting and rendering never see null.
        for (Enchantment e : Enchantment.values()) {
            if (e != null) {
                list.add(e);
            }
        }
        // Sorting on the full "namespace:path" string groups enchantments by namespace first, then
        // alphabetically by path.
        list.sort(Comparator.comparing(ex -> ex.getKey().toString()));
        return list;
    }
}
