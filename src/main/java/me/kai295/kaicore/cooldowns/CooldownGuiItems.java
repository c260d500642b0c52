/*
 * Builds the shared item stacks for the weapon cooldown menus: an adjustable cooldown icon that
 * shows the manager's current seconds for a type, and a back arrow. Each builder sets a display
 * name and lore, stores an action string in the item's persistent data under a given key, and
 * writes the meta back. formatSeconds turns a seconds value into the text of every "Current:"
 * line.
 */
package me.kai295.kaicore.cooldowns;

import java.util.Arrays;

import me.kai295.kaicore.cooldowns.WeaponCooldownsManager.Type;
import me.kai295.kaicore.ui.SmallFont;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

final class CooldownGuiItems {

    private CooldownGuiItems() {}

    static ItemStack adjustableCooldownItem(WeaponCooldownsManager manager, Type type, String label, String description) {
        Material icon = iconFor(type);
        ItemStack item = new ItemStack(icon);
        ItemMeta meta = item.getItemMeta();
        // If the item yields no meta, it is returned bare, with no name, lore or tag.
        if (meta == null) return item;

        double value = manager.get(type);
        meta.setDisplayName(ChatColor.GOLD + SmallFont.toSmallCaps(label));
        // Lunge gets one extra lore line about right-click charge; otherwise both lists are the
        // same.
        if (type == Type.LUNGE) {
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + description,
                    ChatColor.GRAY + "Right-click charge still works during cooldown.",
                    ChatColor.GRAY + "Current: " + ChatColor.WHITE + formatSeconds(value) + "s",
                    "",
                    ChatColor.GREEN + SmallFont.toSmallCaps("LMB to increase"),
                    ChatColor.RED + SmallFont.toSmallCaps("RMB to decrease")
            ));
        } else {
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + description,
                    ChatColor.GRAY + "Current: " + ChatColor.WHITE + formatSeconds(value) + "s",
                    "",
                    ChatColor.GREEN + SmallFont.toSmallCaps("LMB to increase"),
                    ChatColor.RED + SmallFont.toSmallCaps("RMB to decrease")
            ));
        }
        // The tag is "CD:" plus the enum name, e.g. "CD:LUNGE", so the cooldown type travels with
        // the item.
        meta.getPersistentDataContainer().set(manager.getGuiKey(), PersistentDataType.STRING, "CD:" + type.name());
        item.setItemMeta(meta);
        return item;
    }

    static ItemStack backItem(NamespacedKey key, String action) {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(ChatColor.YELLOW + SmallFont.toSmallCaps("Back"));
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, action);
        item.setItemMeta(meta);
        return item;
    }

    static String formatSeconds(double seconds) {
        // Values within 1e-9 of a whole number print without a decimal part: 3.0 gives "3" and
        // 2.9999999999 also gives "3", while 2.5 stays "2.5".
        if (Math.abs(seconds - Math.round(seconds)) < 1.0e-9) {
            return String.valueOf((int) Math.round(seconds));
        }
        return String.valueOf(seconds);
    }

    private static Material iconFor(Type type) {
        return switch (type) {
            // matchMaterial returns null when the server has no DIAMOND_SPEAR material, so the
            // trident is the fallback icon; types other than spear and lunge get a clock.
            case SPEAR -> Material.matchMaterial("DIAMOND_SPEAR") != null
                    ? Material.matchMaterial("DIAMOND_SPEAR")
                    : Material.TRIDENT;
            case LUNGE -> Material.FEATHER;
            default -> Material.CLOCK;
        };
    }
}
