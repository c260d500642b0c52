/*
 * Builds a three-row chest menu that shows the current combat settings from CombatManager as seven
 * icons. Each item builder reads the live setting each time it is called, so calling one again
 * gives an icon with the updated value. The lore describes left, right and shift clicks, but this
 * class handles no clicks itself.
 */
package me.kai295.kaicore.ui;

import java.util.Arrays;

import me.kai295.kaicore.combat.CombatManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CombatOptionsGui {
    /**
     * Built once when the class loads; every menu opened here gets exactly this dark-gray
     * small-caps title.
     */
    public static final String TITLE = ChatColor.DARK_GRAY + SmallFont.toSmallCaps("Combat Options");

    private final CombatManager combat;

    public CombatOptionsGui(final CombatManager combat) {
        this.combat = combat;
    }

    public void open(final Player player) {
        // 27 slots make three rows, and slots 10 to 16 fill the middle row but leave its edge
        // slots 9 and 17 empty.
        final Inventory inv = Bukkit.createInventory(player, 27, TITLE);
        inv.setItem(10, combatTagTimeItem());
        inv.setItem(11, banRestockItem());
        inv.setItem(12, combatLogPunishmentItem());
        inv.setItem(13, combatTimerItem());
        inv.setItem(14, banRiptideItem());
        inv.setItem(15, minimumDamageItem());
        inv.setItem(16, banElytraItem());
        player.openInventory(inv);
    }

    public ItemStack combatTagTimeItem() {
        final ItemStack item = new ItemStack(Material.CLOCK);
        final ItemMeta meta = item.getItemMeta();
        // If the item has no meta, it is returned as a plain item with no name or lore.
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("COMBAT TAG TIME"));
            // Seconds are shown as mm:ss: 75 gives 01:15 and 600 gives 10:00, while values of 6000
            // or more print a minute count with more than two digits.
            final String formatted = String.format("%02d:%02d", this.combat.getTagTimeSeconds() / 60, this.combat.getTagTimeSeconds() % 60);
            // The two-tone bar marks the mouse button: a green left half means left click and a
            // green right half means right click.
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("TIME: ") + ChatColor.GOLD + formatted,
                    "",
                    ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB TO INCREASE BY 1s"),
                    ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + SmallFont.toSmallCaps("RMB TO DECREASE BY 1s"),
                    ChatColor.RED + SmallFont.toSmallCaps("SHIFT TO INCREASE/DECREASE BY 10s")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack banRestockItem() {
        final ItemStack item = new ItemStack(Material.CHEST);
        final ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("BAN RESTOCKING WHILE IN COMBAT"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("BAN RESTOCK: ") + (this.combat.isBanRestockWhileCombat() ? "true" : "false")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack combatLogPunishmentItem() {
        final ItemStack item = new ItemStack(Material.REDSTONE);
        final ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("COMBAT LOG PUNISHMENT"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("PUNISHMENT: ") + SmallFont.toSmallCaps(this.combat.getPunishment().name()),
                    "",
                    ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB TO CYCLE")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack combatTimerItem() {
        final ItemStack item = new ItemStack(Material.LEAD);
        final ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("COMBAT TIMER"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("WHERE IT SHOULD BE SHOWN: ") + SmallFont.toSmallCaps(this.combat.getTimerDisplay().name()),
                    "",
                    ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB TO CYCLE")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack banRiptideItem() {
        final ItemStack item = new ItemStack(Material.TRIDENT);
        final ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("BAN RIPTIDE WHILE IN COMBAT"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("BAN RIPTIDE IN COMBAT: ") + (this.combat.isBanRiptideWhileCombat() ? "true" : "false")
            ));
            // Hides the trident's attack-damage tooltip so that only the custom lore shows.
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack minimumDamageItem() {
        final ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        final ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("MINIMUM DAMAGE TO TAG"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("DAMAGE: ") + CombatManager.formatMinimumDamageToTag(this.combat.getMinimumDamageToTag()),
                    "",
                    ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + SmallFont.toSmallCaps("LMB TO INCREASE BY 0.5"),
                    ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + SmallFont.toSmallCaps("RMB TO DECREASE BY 0.5"),
                    ChatColor.RED + SmallFont.toSmallCaps("SHIFT TO INCREASE/DECREASE BY 5"),
                    "",
                    ChatColor.LIGHT_PURPLE + SmallFont.toSmallCaps("PLAYERS WILL NEED TO DO THIS MUCH DAMAGE AT LEAST TO COMBAT TAG")
            ));
            // Hides the sword's attribute tooltip, as with the trident.
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack banElytraItem() {
        final ItemStack item = new ItemStack(Material.ELYTRA);
        final ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps("BAN ELYTRA WHILE IN COMBAT"));
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + SmallFont.toSmallCaps("BAN ELYTRA IN COMBAT: ") + (this.combat.isBanElytraWhileCombat() ? "true" : "false")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }
}
