/*
 * Shows the spear cooldown sub-menu: a six-row chest with two entry icons and a back arrow among
 * gray panes. Each entry shows the manager's current seconds for its type and carries an "OPEN:"
 * action string under the manager's GUI key, while the arrow carries "BACK:WEAPON_COOLDOWNS". This
 * menu has no refresh method, so the values are read once, when open builds it.
 */
package me.kai295.kaicore.cooldowns;

import java.util.Arrays;

import me.kai295.kaicore.cooldowns.WeaponCooldownsManager.Type;
import me.kai295.kaicore.ui.SmallFont;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Spear weapon cooldown sub-menu (spear melee + lunge).
 */
public final class SpearCooldownsMenuGui {

    public static final String TITLE = ChatColor.DARK_AQUA + SmallFont.toSmallCaps("Spear Cooldowns");
    public static final int SLOT_MELEE = 20;
    public static final int SLOT_LUNGE = 24;
    public static final int SLOT_BACK = 49;

    private final WeaponCooldownsManager manager;

    public SpearCooldownsMenuGui(WeaponCooldownsManager manager) {
        this.manager = manager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(player, 54, TITLE);
        ItemStack border = borderPane();
        for (int i = 0; i < inv.getSize(); i++) {
            // Slots 20 and 24 sit two columns either side of the centre of the third row; 49 is
            // the bottom centre.
            if (i == SLOT_MELEE || i == SLOT_LUNGE || i == SLOT_BACK) continue;
            inv.setItem(i, border);
        }
        // Falls back to a trident when the server knows no DIAMOND_SPEAR material, the same choice
        // CooldownGuiItems makes for the spear type.
        inv.setItem(SLOT_MELEE, menuItem(Material.matchMaterial("DIAMOND_SPEAR") != null ? Material.matchMaterial("DIAMOND_SPEAR") : Material.TRIDENT,
                "Spear Melee Cooldown", manager.get(Type.SPEAR),
                "Jab/charge attack cooldown.",
                "OPEN:SPEAR_MELEE"));
        inv.setItem(SLOT_LUNGE, menuItem(Material.FEATHER,
                "Lunge Cooldown", manager.get(Type.LUNGE),
                "Dash-only cooldown for Lunge enchant.",
                "OPEN:LUNGE"));
        inv.setItem(SLOT_BACK, CooldownGuiItems.backItem(manager.getGuiKey(), "BACK:WEAPON_COOLDOWNS"));
        player.openInventory(inv);
    }

    /**
     * Same name and lore layout as the adjustable item, but the lore ends with a click hint
     * instead of increase/decrease hints, and the tag is the given action string rather than a
     * "CD:" value.
     */
    private ItemStack menuItem(Material icon, String label, double seconds, String description, String action) {
        ItemStack item = new ItemStack(icon);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps(label));
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + description,
                ChatColor.GRAY + "Current: " + ChatColor.WHITE + CooldownGuiItems.formatSeconds(seconds) + "s",
                "",
                ChatColor.YELLOW + SmallFont.toSmallCaps("Click to configure")
        ));
        meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, action);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The single-space name stops the panes from showing their default item name on hover.
     */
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
