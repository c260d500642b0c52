/*
 * Builds and opens a 54-slot chest view that shows the nine netherite gear types with their
 * current smithing-ban state, read from NetheriteBanManager. open() rings the edge with gray
 * panes, puts a barrier in slot 49, then places one gear item per TARGET_SLOTS entry in list
 * order. Each gear item stores its material name under the manager's GUI key in its persistent
 * data, so the clicked item itself names its material. A new inventory is built on every call, so
 * reopening reflects toggled states.
 */
package me.kai295.kaicore.netheriteban.ui;

import java.util.Arrays;
import java.util.List;

import me.kai295.kaicore.netheriteban.NetheriteBanManager;
import me.kai295.kaicore.ui.SmallFont;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class NetheriteBanGui {

    public static final String TITLE = ChatColor.DARK_GREEN + SmallFont.toSmallCaps("Netherite Ban");

    /**
     * Slot 49 is row 5, column 4, the middle of the bottom edge.
     */
    public static final int SLOT_CLOSE = 49;

    // Layout: only these slots are used for items apart from border + close
    private static final int[] TARGET_SLOTS = new int[] {
            10, 11, 12, 13, 14, 15, 16, // first row inside border
            19, 20 // second row
    };

    private final NetheriteBanManager manager;

    public NetheriteBanGui(NetheriteBanManager manager) {
        this.manager = manager;
    }

    public void open(Player viewer) {
        Inventory inv = Bukkit.createInventory(viewer, 54, TITLE);

        // Border
        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta bm = border.getItemMeta();
        if (bm != null) {
            bm.setDisplayName(" ");
            border.setItemMeta(bm);
        }
        for (int i = 0; i < inv.getSize(); i++) {
            int row = i / 9, col = i % 9;
            // Rows 0 and 5 and columns 0 and 8 form the frame; for example, slot 17 is row 1,
            // column 8 and gets a pane.
            if (row == 0 || row == 5 || col == 0 || col == 8) {
                // Slot 49 lies on the bottom edge, so without this check it would get a pane that
                // the barrier then replaces.
                if (i != SLOT_CLOSE)
                    inv.setItem(i, border);
            }
        }

        // Close
        inv.setItem(SLOT_CLOSE, closeItem());

        // Items to edit (netherite gear)
        List<Material> targets = getTargets();

        NamespacedKey key = manager.getGuiKey();
        // Both bounds are checked: there are nine targets and nine slots now, so all are placed,
        // and if the two lists ever differ in length the extras are dropped rather than
        // overrunning the array.
        for (int i = 0; i < targets.size() && i < TARGET_SLOTS.length; i++) {
            Material m = targets.get(i);
            inv.setItem(TARGET_SLOTS[i], targetItem(m, key));
        }

        viewer.openInventory(inv);
    }

    private static List<Material> getTargets() {
        return Arrays.asList(
                Material.NETHERITE_SWORD,
                Material.NETHERITE_AXE,
                Material.NETHERITE_PICKAXE,
                Material.NETHERITE_SHOVEL,
                Material.NETHERITE_HOE,
                Material.NETHERITE_HELMET,
                Material.NETHERITE_CHESTPLATE,
                Material.NETHERITE_LEGGINGS,
                Material.NETHERITE_BOOTS);
    }

    /**
     * The display name comes from the manager, and the lore shows the current ban state as a green
     * Yes or a red No plus a left-click hint; if getItemMeta yields null, a bare item without the
     * tag is returned.
     */
    private ItemStack targetItem(Material m, NamespacedKey key) {
        ItemStack it = new ItemStack(m);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps(manager.getFriendlyName(m)));
            boolean banned = manager.isBanned(m);
            meta.setLore(Arrays.asList(
                    ChatColor.WHITE + SmallFont.toSmallCaps("Banned in smithing: ") + (banned
                            ? ChatColor.GREEN + SmallFont.toSmallCaps("Yes")
                            : ChatColor.RED + SmallFont.toSmallCaps("No")),
                    "",
                    ChatColor.GREEN + SmallFont.toSmallCaps("LMB") + ChatColor.WHITE
                            + SmallFont.toSmallCaps(" Toggle")));
            // Stores the enum constant name, such as NETHERITE_SWORD, as the item's identity.
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, m.name());
            it.setItemMeta(meta);
        }
        return it;
    }

    /**
     * No persistent tag is set here, so only its slot, 49, marks it as the close button.
     */
    private ItemStack closeItem() {
        ItemStack it = new ItemStack(Material.BARRIER);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.RED + SmallFont.toSmallCaps("Close"));
            it.setItemMeta(meta);
        }
        return it;
    }
}
