/*
 * Builds and updates a 54-slot, two-page chest inventory that shows cooldown values read from a
 * WeaponCooldownsManager. open creates the inventory, draws a gray-pane frame, places the
 * navigation and close buttons, and on the second page fills seven slots with one item per
 * cooldown type. refresh redraws the buttons and those seven slots in an existing inventory.
 * Clickable items carry a string action under the manager's GUI key ("PAGE:n", "PAGE:MAIN",
 * "CD:<type>" or "OPEN:SPEAR_MENU"), so a click can be read back from the item. Values are fetched
 * from the manager each time an item is built, so every open or refresh shows current numbers.
 */
package me.kai295.kaicore.cooldowns;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class WeaponCooldownsGui {

    /**
     * open appends a page counter to this, so every title it builds starts with this prefix on
     * both pages.
     */
    @SuppressWarnings("deprecation")
    public static final String TITLE_PREFIX = ChatColor.DARK_GRAY + toSmallCaps("Weapon Cooldowns");

    private final WeaponCooldownsManager manager;

    /**
     * Row 1, columns 1 to 7: the row just inside the frame. The loop bounds mean at most seven
     * types are shown.
     */
    private static final int[] PAGE2_SLOTS = {10, 11, 12, 13, 14, 15, 16};

    /**
     * Middle three slots of the bottom row (row 5, columns 3 to 5). The border fill skips them
     * because they hold the buttons.
     */
    private static final int SLOT_PREV = 48;
    public static final int SLOT_CLOSE = 49;
    private static final int SLOT_NEXT = 50;

    public void open(Player player, int page) {
        final int totalPages = 2;
        // Clamps to 0..1, so page 5 becomes 1 and -3 becomes 0.
        final int safePage = Math.max(0, Math.min(page, totalPages - 1));
        final Inventory inv = Bukkit.createInventory(
                player,
                54,
                TITLE_PREFIX + ChatColor.DARK_GRAY + " (" + toSmallCaps("Page ") + (safePage + 1) + "/" + totalPages + ")"
        );
        {
            ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta meta = border.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(" ");
                border.setItemMeta(meta);
            }
            // Slot i maps to row i/9 and column i%9. Slot 17 is row 1, column 8, so it gets a
            // pane; slot 10 is row 1, column 1, so it is left empty.
            for (int i = 0; i < inv.getSize(); i++) {
                int row = i / 9;
                int col = i % 9;
                boolean isBorder = row == 0 || row == 5 || col == 0 || col == 8;
                if (isBorder && i != SLOT_PREV && i != SLOT_CLOSE && i != SLOT_NEXT) {
                    inv.setItem(i, border);
                }
            }
        }
        // On the second page (index 1), the left button returns to the main menu. On the first
        // page it is a greyed arrow with no action.
        if (safePage == 1) {
            inv.setItem(SLOT_PREV, mainMenuNavItem());
        } else {
            inv.setItem(SLOT_PREV, navItem(Material.ARROW, false, "Previous Page", -1));
        }
        inv.setItem(SLOT_CLOSE, closeItem());
        // Enabled only on index 0, where it targets page 1. On the last page it is greyed and
        // carries no tag.
        inv.setItem(SLOT_NEXT, navItem(Material.ARROW, safePage < totalPages - 1, "Next Page", safePage + 1));
        if (safePage == 1) {
            List<WeaponCooldownsManager.Type> ordered = page2Types();
            NamespacedKey key = manager.getGuiKey();
            for (int i = 0; i < ordered.size() && i < PAGE2_SLOTS.length; i++) {
                WeaponCooldownsManager.Type t = ordered.get(i);
                // SPEAR gets a summary item showing both its melee and lunge values instead of an
                // adjustable item.
                if (t == WeaponCooldownsManager.Type.SPEAR) {
                    inv.setItem(PAGE2_SLOTS[i], spearHubItem(key));
                } else {
                    inv.setItem(PAGE2_SLOTS[i], cooldownItem(t, key));
                }
            }
        }
        player.openInventory(inv);
    }

    /**
     * Only touches the buttons and PAGE2_SLOTS; the title and frame stay as open drew them, so inv
     * should be one built by open.
     */
    public void refresh(Inventory inv, int page) {
        final int totalPages = 2;
        final int safePage = Math.max(0, Math.min(page, totalPages - 1));
        if (safePage == 1) {
            inv.setItem(SLOT_PREV, mainMenuNavItem());
        } else {
            inv.setItem(SLOT_PREV, navItem(Material.ARROW, false, "Previous Page", -1));
        }
        inv.setItem(SLOT_CLOSE, closeItem());
        inv.setItem(SLOT_NEXT, navItem(Material.ARROW, safePage < totalPages - 1, "Next Page", safePage + 1));
        if (safePage == 1) {
            List<WeaponCooldownsManager.Type> ordered = page2Types();
            NamespacedKey key = manager.getGuiKey();
            for (int i = 0; i < ordered.size() && i < PAGE2_SLOTS.length; i++) {
                WeaponCooldownsManager.Type t = ordered.get(i);
                if (t == WeaponCooldownsManager.Type.SPEAR) {
                    inv.setItem(PAGE2_SLOTS[i], spearHubItem(key));
                } else {
                    inv.setItem(PAGE2_SLOTS[i], cooldownItem(t, key));
                }
            }
        } else {
            // Empties the cooldown slots so nothing from the second page remains when showing the
            // first.
            for (int slot : PAGE2_SLOTS) {
                inv.setItem(slot, null);
            }
        }
    }

    /**
     * Order here sets slot order: the first type goes to slot 10, the seventh to slot 16.
     */
    private static List<WeaponCooldownsManager.Type> page2Types() {
        return Arrays.asList(
                WeaponCooldownsManager.Type.SPEAR,
                WeaponCooldownsManager.Type.MACE,
                WeaponCooldownsManager.Type.SHIELD,
                WeaponCooldownsManager.Type.ENDER_PEARL,
                WeaponCooldownsManager.Type.WIND_CHARGE,
                WeaponCooldownsManager.Type.RIPTIDE,
                WeaponCooldownsManager.Type.ENCHANTED_APPLE
        );
    }

    private ItemStack spearHubItem(NamespacedKey key) {
        // matchMaterial returns null when the running server has no material by that name; in that
        // case the icon falls back to a trident.
        Material mat = (Material.matchMaterial("DIAMOND_SPEAR") != null) ? Material.matchMaterial("DIAMOND_SPEAR") : Material.TRIDENT;
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            double melee = manager.get(WeaponCooldownsManager.Type.SPEAR);
            double lunge = manager.get(WeaponCooldownsManager.Type.LUNGE);
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("SPEAR COOLDOWNS"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + toSmallCaps("Melee: ") + ChatColor.WHITE + formatSeconds(melee) + "s",
                    ChatColor.GRAY + toSmallCaps("Lunge: ") + ChatColor.WHITE + formatSeconds(lunge) + "s",
                    "",
                    ChatColor.YELLOW + toSmallCaps("CLICK TO OPEN SPEAR MENU")
            ));
            // Marks this item as opening the spear menu rather than changing a value.
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, "OPEN:SPEAR_MENU");
            item.setItemMeta(meta);
        }
        return item;
    }

    public WeaponCooldownsGui(WeaponCooldownsManager manager) {
        this.manager = manager;
    }

    private static String toSmallCaps(String input) {
        // Null or empty input is returned unchanged.
        if (input == null || input.isEmpty()) return input;
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Digits pass through. ASCII capitals are shifted by 32 to lowercase and then mapped
            // like lowercase letters. Spaces, punctuation and any other character fall to default
            // unchanged, so "Page 2" keeps its space and its 2.
            if (c >= '0' && c <= '9') {
                sb.append(c);
                continue;
            }
            boolean upper = (c >= 'A' && c <= 'Z');
            if (upper) c = (char) (c + 32);
            switch (c) {
                case 'a' -> sb.append('ᴀ');
                case 'b' -> sb.append('ʙ');
                case 'c' -> sb.append('ᴄ');
                case 'd' -> sb.append('ᴅ');
                case 'e' -> sb.append('ᴇ');
                case 'f' -> sb.append('ғ');
                case 'g' -> sb.append('ɢ');
                case 'h' -> sb.append('ʜ');
                case 'i' -> sb.append('ɪ');
                case 'j' -> sb.append('ᴊ');
                case 'k' -> sb.append('ᴋ');
                case 'l' -> sb.append('ʟ');
                case 'm' -> sb.append('ᴍ');
                case 'n' -> sb.append('ɴ');
                case 'o' -> sb.append('ᴏ');
                case 'p' -> sb.append('ᴘ');
                case 'q' -> sb.append('ǫ');
                case 'r' -> sb.append('ʀ');
                case 's' -> sb.append('s');
                case 't' -> sb.append('ᴛ');
                case 'u' -> sb.append('ᴜ');
                case 'v' -> sb.append('ᴠ');
                case 'w' -> sb.append('ᴡ');
                case 'x' -> sb.append('x');
                case 'y' -> sb.append('ʏ');
                case 'z' -> sb.append('ᴢ');
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    private ItemStack cooldownItem(WeaponCooldownsManager.Type type, NamespacedKey key) {
        Material mat = iconFor(type);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Without meta, the plain item is returned with no tag, so it carries no click action.
        if (meta == null) return item;

        double value = manager.get(type);

        String name = WeaponCooldownsManager.displayName(type);
        meta.setDisplayName(ChatColor.GOLD + toSmallCaps(name) + " " + toSmallCaps("COOLDOWN"));
        // Lines that are only a colour code render as blank. The ternary therefore keeps the same
        // number of lore lines whether or not the SHIELD warning is shown.
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + toSmallCaps("HOW LONG ") + toSmallCaps(name) + toSmallCaps(" SHOULD BE STUNNED FOR AFTER USING IT"),
                ChatColor.GRAY + toSmallCaps("Current value: ") + ChatColor.WHITE + formatSeconds(value),
                "",
                (type == WeaponCooldownsManager.Type.SHIELD
                        ? ChatColor.DARK_RED + toSmallCaps("WARNING: SHIELD COOLDOWN MAY BE BROKEN")
                        : ChatColor.DARK_GRAY.toString()),
                ChatColor.GREEN + toSmallCaps("LMB TO INCREASE VALUE"),
                ChatColor.RED + toSmallCaps("RMB TO DECREASE VALUE"),
                ChatColor.DARK_GRAY.toString()
        ));
        // Tag is "CD:" plus the enum constant name, for example "CD:MACE".
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, "CD:" + type.name());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Values within 1e-9 of a whole number print as an integer, so 3.0 and 2.9999999999 both give
     * "3". A value such as 0.5 gives "0.5".
     */
    private static String formatSeconds(double s) {
        long rounded = Math.round(s);
        if (Math.abs(s - rounded) < 1e-9) {
            return String.valueOf((int) rounded);
        }
        return String.valueOf(s).replace(".0", "");
    }

    private ItemStack mainMenuNavItem() {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.YELLOW + toSmallCaps("Back to Main Menu"));
            // "PAGE:MAIN" asks for the main menu instead of a page number.
            meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, "PAGE:MAIN");
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack navItem(Material mat, boolean enabled, String name, int targetPage) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A disabled button is drawn dark gray and gets no tag, so clicking it yields no
            // action.
            meta.setDisplayName((enabled ? ChatColor.YELLOW : ChatColor.DARK_GRAY) + toSmallCaps(name));
            if (enabled) {
                meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, "PAGE:" + targetPage);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Carries no data tag; it can only be recognised by its position, the public SLOT_CLOSE.
     */
    private ItemStack closeItem() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.RED + toSmallCaps("Close"));
            item.setItemMeta(meta);
        }
        return item;
    }

    private static Material iconFor(WeaponCooldownsManager.Type type) {
        return switch (type) {
            // Same fallback as the spear summary item: a trident when DIAMOND_SPEAR is not a known
            // material.
            case SPEAR -> (Material.matchMaterial("DIAMOND_SPEAR") != null)
                    ? Material.matchMaterial("DIAMOND_SPEAR")
                    : Material.TRIDENT;
            case MACE -> Material.MACE;
            case SHIELD -> Material.SHIELD;
            case ENDER_PEARL -> Material.ENDER_PEARL;
            // Falls back to FIRE_CHARGE when no material is named WIND_CHARGE.
            case WIND_CHARGE -> (Material.matchMaterial("WIND_CHARGE") != null)
                    ? Material.WIND_CHARGE
                    : Material.FIRE_CHARGE;
            case RIPTIDE -> Material.TRIDENT;
            case ENCHANTED_APPLE -> Material.ENCHANTED_GOLDEN_APPLE;
            // Types without a case, such as LUNGE, throw here. page2Types sends SPEAR to
            // spearHubItem instead, and that item does not call this method for LUNGE.
            default -> throw new MatchException(null, null);
        };
    }
}
