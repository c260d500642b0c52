/*
 * Lists every potion effect that some brewable potion type grants, one potion icon per effect, in
 * the 28 interior slots of a 54-slot inventory. The border is glass, with paging arrows and a
 * close button in the bottom row. The effect list is rebuilt from the potion types on each open,
 * sorted by effect key. Icon lore shows the manager's level 1 and level 2 ban state. Effect icons
 * carry PotionBanManager.keyOf(type) under the manager's effect key. Active arrows carry "PAGE:"
 * plus a target page under that key, while the close button and disabled arrows carry no tag.
 */
package me.kai295.kaicore.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.kai295.kaicore.potions.PotionBanManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class PotionBanGui {

    public static final String TITLE = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Potion Ban");

    /**
     * Interior of the 6x9 grid, rows 1-4 and columns 1-7: slots 10-16, 19-25, 28-34 and 37-43, 28
     * in all.
     */
    private static final int[] CONTENT_SLOTS = buildContentSlots();
    private static final int SLOT_PREV = 48;
    public static final int SLOT_CLOSE = 49;
    private static final int SLOT_NEXT = 50;

    private final PotionBanManager manager;

    public PotionBanGui(PotionBanManager manager) {
        this.manager = manager;
    }

    public void open(Player player) {
        open(player, 0);
    }

    public void open(Player player, int page) {
        Map<PotionEffectType, PotionType> effectToPotionType = getObtainableEffectToPotionType();
        List<PotionEffectType> types = new ArrayList<>(effectToPotionType.keySet());

        // 28 effects per page, so 30 effects give 2 pages, and no effects still give 1.
        int totalPages = Math.max(1, (int) Math.ceil(types.size() / (double) CONTENT_SLOTS.length));
        // Out-of-range page numbers are clamped to the nearest valid page.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        String title = TITLE + ChatColor.DARK_GRAY + SmallFont.toSmallCaps(" (Page ") + (safePage + 1) + "/" + totalPages + ")";
        Inventory inv = Bukkit.createInventory(player, 54, title);

        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        // Filling every slot first leaves the border as glass; only slots 48-50 of the bottom row
        // are replaced below.
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, filler);
        }

        int start = safePage * CONTENT_SLOTS.length;
        int end = Math.min(types.size(), start + CONTENT_SLOTS.length);

        int slotIdx = 0;
        for (int i = start; i < end; i++) {
            PotionEffectType type = types.get(i);
            // Content slots are taken in order, so the page's first effect lands in slot 10 and
            // the 8th in slot 19.
            inv.setItem(CONTENT_SLOTS[slotIdx++], buildEffectItem(type, effectToPotionType.get(type)));
        }

        // On the first page the previous arrow is a plain gray arrow without a page tag, so
        // clicking it carries no target.
        if (safePage > 0) {
            inv.setItem(SLOT_PREV, buildNavItem(Material.ARROW, ChatColor.YELLOW + SmallFont.toSmallCaps("Previous Page"), safePage - 1));
        } else {
            inv.setItem(SLOT_PREV, buildDisabledNavItem(ChatColor.DARK_GRAY + SmallFont.toSmallCaps("Previous Page")));
        }

        inv.setItem(SLOT_CLOSE, buildCloseItem());

        // The next arrow is likewise untagged on the last page.
        if (safePage < totalPages - 1) {
            inv.setItem(SLOT_NEXT, buildNavItem(Material.ARROW, ChatColor.YELLOW + SmallFont.toSmallCaps("Next Page"), safePage + 1));
        } else {
            inv.setItem(SLOT_NEXT, buildDisabledNavItem(ChatColor.DARK_GRAY + SmallFont.toSmallCaps("Next Page")));
        }

        player.openInventory(inv);
    }

    private boolean isBorder(int slot) {
        int row = slot / 9;
        int col = slot % 9;
        return row == 0 || row == 5 || col == 0 || col == 8;
    }

    private static int[] buildContentSlots() {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 54; i++) {
            int row = i / 9;
            int col = i % 9;
            boolean border = (row == 0 || row == 5 || col == 0 || col == 8);
            if (!border) {
                slots.add(i);
            }
        }
        int[] out = new int[slots.size()];
        for (int i = 0; i < slots.size(); i++) {
            out[i] = slots.get(i);
        }
        return out;
    }

    private Map<PotionEffectType, PotionType> getObtainableEffectToPotionType() {
        Map<PotionEffectType, PotionType> map = new LinkedHashMap<>();

        // Potion types are walked in enum order, which decides which type wins below.
        for (PotionType type : PotionType.values()) {
            if (type == null) continue;
            switch (type) {
                // These base potions are skipped so they never supply the potion type for an
                // effect.
                case WATER:
                case AWKWARD:
                case MUNDANE:
                case THICK:
                    continue;
            }

            for (PotionEffect eff : type.getPotionEffects()) {
                if (eff == null) continue;
                if (eff.getType() == null) continue;
                // putIfAbsent keeps the first potion type in enum order that grants an effect, so
                // later variants granting the same effect are ignored.
                map.putIfAbsent(eff.getType(), type);
            }
        }

        // Stable sort by namespaced key
        List<Map.Entry<PotionEffectType, PotionType>> entries = new ArrayList<>(map.entrySet());
        // Sorted by the effect's key string; copying into a LinkedHashMap keeps that order for the
        // key list that open pages through.
        entries.sort(Comparator.comparing(ex
                -> ex.getKey().getKey().toString()));

        Map<PotionEffectType, PotionType> sorted = new LinkedHashMap<>();
        for (Map.Entry<PotionEffectType, PotionType> e : entries) {
            sorted.put(e.getKey(), e.getValue());
        }
        return sorted;
    }

    private ItemStack buildNavItem(Material mat, String name, int targetPage) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.getPersistentDataContainer().set(manager.getEffectKey(), PersistentDataType.STRING, "PAGE:" + targetPage);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildCloseItem() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.RED + SmallFont.toSmallCaps("Close"));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildDisabledNavItem(String name) {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildEffectItem(PotionEffectType type, PotionType basePotionType) {
        ItemStack item = new ItemStack(Material.POTION);
        ItemMeta stackMeta = item.getItemMeta();
        // Without a PotionMeta the potion is returned bare, with no name, lore or tag, so a click
        // on it carries no effect key.
        if (!(stackMeta instanceof PotionMeta meta)) {
            return item;
        }

        // Display name: the effect key in uppercase, underscores -> spaces
        String name = type.getKey().getKey().toUpperCase().replace('_', ' ');
        meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps(name));

        // Set the most relevant base potion type
        if (basePotionType != null) {
            // Any error from setting the base type is swallowed, so the icon is still built, only
            // without that base colour.
            try {
                meta.setBasePotionType(basePotionType);
            } catch (Throwable ignored) {
            }
        }

        // A one-second (20 tick), level-0 custom effect with particles and icon hidden; passing
        // true replaces any existing custom effect of the same type.
        meta.addCustomEffect(new PotionEffect(type, 20, 0, false, false, false), true);

        // The two levels are stored and shown independently, so an effect can have level 2 banned
        // while level 1 is allowed.
        boolean l1 = manager.isLevel1Banned(type);
        boolean l2 = manager.isLevel2Banned(type);

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.WHITE + SmallFont.toSmallCaps("LEVEL 1: ") + (l1 ? ChatColor.RED + SmallFont.toSmallCaps("Banned") : ChatColor.GREEN + SmallFont.toSmallCaps("Allowed")));
        lore.add(ChatColor.WHITE + SmallFont.toSmallCaps("LEVEL 2: ") + (l2 ? ChatColor.RED + SmallFont.toSmallCaps("Banned") : ChatColor.GREEN + SmallFont.toSmallCaps("Allowed")));
        lore.add("");
        lore.add(ChatColor.GREEN + "\u258c" + ChatColor.WHITE + "\u258c " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB: Toggle Level 1"));
        lore.add(ChatColor.WHITE + "\u258c" + ChatColor.GREEN + "\u258c " + ChatColor.WHITE + SmallFont.toSmallCaps("RMB: Toggle Level 2"));
        meta.setLore(lore);

        // The stored key identifies which effect the icon represents, independent of its display
        // name.
        meta.getPersistentDataContainer().set(
                manager.getEffectKey(),
            PersistentDataType.STRING,
            PotionBanManager.keyOf(type)
        );

        item.setItemMeta(meta);
        return item;
    }
}
