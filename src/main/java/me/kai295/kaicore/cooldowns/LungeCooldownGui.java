/*
 * Shows a six-row chest menu for the lunge cooldown: gray panes fill every slot except the
 * cooldown icon at 22 and the back arrow at 49. CooldownGuiItems builds the icon and the arrow,
 * and the arrow is tagged "BACK:SPEAR_MENU". refresh rewrites only the cooldown icon in an
 * inventory that is already open, so its lore shows the manager's new value without reopening the
 * view.
 */
package me.kai295.kaicore.cooldowns;

import me.kai295.kaicore.cooldowns.WeaponCooldownsManager.Type;
import me.kai295.kaicore.ui.SmallFont;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Dedicated Lunge cooldown adjuster (dash-only gate).
 */
public final class LungeCooldownGui {

    public static final String TITLE = ChatColor.DARK_PURPLE + SmallFont.toSmallCaps("Lunge Cooldown");
    public static final int SLOT_COOLDOWN = 22;
    public static final int SLOT_BACK = 49;

    private final WeaponCooldownsManager manager;

    public LungeCooldownGui(WeaponCooldownsManager manager) {
        this.manager = manager;
    }

    public void open(Player player) {
        // 54 slots make six rows of nine; slot 22 is the middle of the third row and 49 the middle
        // of the bottom row.
        Inventory inv = Bukkit.createInventory(player, 54, TITLE);
        ItemStack border = borderPane();
        for (int i = 0; i < inv.getSize(); i++) {
            if (i == SLOT_COOLDOWN || i == SLOT_BACK) continue;
            inv.setItem(i, border);
        }
        inv.setItem(SLOT_COOLDOWN, CooldownGuiItems.adjustableCooldownItem(
                manager, Type.LUNGE, "Lunge Cooldown", "Blocks only the Lunge dash, not jab hits."));
        inv.setItem(SLOT_BACK, CooldownGuiItems.backItem(manager.getGuiKey(), "BACK:SPEAR_MENU"));
        player.openInventory(inv);
    }

    /**
     * Expects an inventory laid out by open; only slot 22 is replaced.
     */
    public void refresh(Inventory inv) {
        inv.setItem(SLOT_COOLDOWN, CooldownGuiItems.adjustableCooldownItem(
                manager, Type.LUNGE, "Lunge Cooldown", "Blocks only the Lunge dash, not jab hits."));
    }

    private static ItemStack borderPane() {
        ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            pane.setItemMeta(meta);
        }
        return pane;
    }
}
