/*
 * Shows the spear melee adjuster: a six-row chest with the spear cooldown icon at 22, a
 * melee-block toggle at 31 and a back arrow at 49, and gray panes in every other slot.
 * CooldownGuiItems builds the cooldown icon and the arrow, while the toggle reads
 * manager.isSpearBlocksMelee each time it is built. refresh redraws both the icon and the toggle
 * in an open inventory, so a changed value or flag shows without reopening.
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

/**
 * Dedicated Spear Melee cooldown adjuster + melee block toggle.
 */
public final class SpearMeleeCooldownGui {

    public static final String TITLE = ChatColor.DARK_GREEN + SmallFont.toSmallCaps("Spear Melee Cooldown");
    public static final int SLOT_COOLDOWN = 22;
    /**
     * Slot 31 is directly below the cooldown icon at 22, one row down in the same column.
     */
    public static final int SLOT_BLOCK_MELEE = 31;
    public static final int SLOT_BACK = 49;

    private final WeaponCooldownsManager manager;

    public SpearMeleeCooldownGui(WeaponCooldownsManager manager) {
        this.manager = manager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(player, 54, TITLE);
        ItemStack border = borderPane();
        for (int i = 0; i < inv.getSize(); i++) {
            if (i == SLOT_COOLDOWN || i == SLOT_BLOCK_MELEE || i == SLOT_BACK) continue;
            inv.setItem(i, border);
        }
        inv.setItem(SLOT_COOLDOWN, CooldownGuiItems.adjustableCooldownItem(
                manager, Type.SPEAR, "Spear Melee Cooldown", "Cooldown after jab/charge attacks."));
        inv.setItem(SLOT_BLOCK_MELEE, blockMeleeItem());
        inv.setItem(SLOT_BACK, CooldownGuiItems.backItem(manager.getGuiKey(), "BACK:SPEAR_MENU"));
        player.openInventory(inv);
    }

    /**
     * Both slots are rebuilt because the cooldown or the toggle state may have changed; the back
     * arrow and panes stay as open left them.
     */
    public void refresh(Inventory inv) {
        inv.setItem(SLOT_COOLDOWN, CooldownGuiItems.adjustableCooldownItem(
                manager, Type.SPEAR, "Spear Melee Cooldown", "Cooldown after jab/charge attacks."));
        inv.setItem(SLOT_BLOCK_MELEE, blockMeleeItem());
    }

    /**
     * Built fresh from the manager's flag, so the lore reads ON in green or OFF in red. Unlike the
     * cooldown and back items, this one gets no persistent-data tag.
     */
    private ItemStack blockMeleeItem() {
        boolean enabled = manager.isSpearBlocksMelee();
        ItemStack item = new ItemStack(Material.IRON_SWORD);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("Block Melee While On Cooldown"));
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + "When ON, jab hits are blocked during cooldown.",
                ChatColor.GRAY + "Right-click charge is not blocked.",
                ChatColor.WHITE + "Current: " + (enabled
                        ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"),
                "",
                ChatColor.GREEN + SmallFont.toSmallCaps("Click to toggle")
        ));
        item.setItemMeta(meta);
        return item;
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
