package me.kai295.kaicore.enchantlimit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.kai295.kaicore.KaiCore;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Level caps per enchantment, read from enchant-limit.blocked-enchantments.
 * Existing levels above a cap are lowered to it; a cap of 0 removes the enchantment.
 */
public final class EnchantLimitManager {

    private final KaiCore plugin;
    private final NamespacedKey guiKey;
    /**
     * An enchantment with no entry has no cap. setCap never stores a cap at or above the max
     * level, but load keeps whatever value the config holds.
     */
    private final Map<Enchantment, Integer> caps = new HashMap<>();

    public EnchantLimitManager(KaiCore plugin) {
        this.plugin = plugin;
        this.guiKey = new NamespacedKey(plugin, "enchant_limit_key");
        load();
    }

    public NamespacedKey getGuiKey() {
        return guiKey;
    }

    public void load() {
        caps.clear();
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("enchant-limit.blocked-enchantments");
        if (sec != null) {
            for (String key : sec.getKeys(false)) {
                // Keys may be written as namespaced keys. A key that names no enchantment as one falls
                // back to the enchantment-name lookup, and unknown enchantments are skipped.
                NamespacedKey ns = NamespacedKey.fromString(key.toLowerCase(Locale.ROOT));
                Enchantment ench = ns != null ? Enchantment.getByKey(ns) : null;
                if (ench == null) {
                    ench = Enchantment.getByName(key.toUpperCase(Locale.ROOT));
                }
                if (ench == null) continue;
                // A missing or non-integer value becomes the max level, which behaves like no cap.
                int cap = sec.getInt(key, ench.getMaxLevel());
                caps.put(ench, cap);
            }
        }
    }

    public void save() {
        // The section is cleared first so caps removed at runtime do not linger in the file.
        plugin.getConfig().set("enchant-limit.blocked-enchantments", null);
        for (Map.Entry<Enchantment, Integer> e : caps.entrySet()) {
            Enchantment ench = e.getKey();
            int cap = e.getValue();
            if (ench == null) continue;
            String key = ench.getKey().toString().toLowerCase(Locale.ROOT);
            plugin.getConfig().set("enchant-limit.blocked-enchantments." + key, cap);
        }
        plugin.saveConfig();
    }

    public boolean hasRestrictions() {
        return !caps.isEmpty();
    }

    public boolean hasCap(Enchantment ench) {
        return ench != null && caps.containsKey(ench);
    }

    public int getCap(Enchantment ench) {
        if (ench == null) return 0;
        // No cap reads as the max level, so increase and decrease step from the max.
        return caps.getOrDefault(ench, ench.getMaxLevel());
    }

    public void setCap(Enchantment ench, int cap) {
        if (ench == null) return;
        int max = ench.getMaxLevel();
        // A cap at or above the max is the same as no cap, so the entry is dropped. Negative caps
        // clamp to 0. Every change is saved at once.
        if (cap >= max) {
            caps.remove(ench);
        } else {
            caps.put(ench, Math.max(0, cap));
        }
        save();
    }

    public void increaseCap(Enchantment ench) {
        if (ench == null) return;
        int max = ench.getMaxLevel();
        int current = getCap(ench);
        // For example, with max 5 and cap 4 the next cap is 5, which removes the entry.
        int next = Math.min(max, current + 1);
        setCap(ench, next);
    }

    public void decreaseCap(Enchantment ench) {
        if (ench == null) return;
        int current = getCap(ench);
        int next = Math.max(0, current - 1);
        setCap(ench, next);
    }

    /**
     * Returns the level the given level should be lowered to; 0 means the enchantment is removed.
     */
    public int downgradeLevel(Enchantment ench, int level) {
        if (ench == null) return level;
        Integer cap = caps.get(ench);
        if (cap == null) return level;
        if (cap == 0) return 0;
        // Only levels above the cap are lowered: cap 3 turns level 5 into 3 but leaves level 2.
        return Math.min(level, cap);
    }

    /**
     * Lowers the item's enchantments to their caps.
     * @return true if at least one enchantment was removed or lowered
     */
    public boolean downgradeItem(ItemStack item) {
        if (item == null || item.getType().isAir() || caps.isEmpty()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        // Iterate over a copy since the meta is modified in the loop
        Map<Enchantment, Integer> enchantments = new HashMap<>(meta.getEnchants());
        boolean changed = false;
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            Enchantment ench = e.getKey();
            if (!hasCap(ench)) continue;
            int currentLevel = e.getValue();
            int newLevel = downgradeLevel(ench, currentLevel);
            if (newLevel != currentLevel) {
                changed = true;
                meta.removeEnchant(ench);
                if (newLevel > 0) {
                    // Passing true ignores level restrictions, so any level not above the cap can
                    // be set.
                    meta.addEnchant(ench, newLevel, true);
                }
            }
        }
        if (changed) {
            // Meta edits take effect only once the meta is set back on the item.
            item.setItemMeta(meta);
        }
        return changed;
    }
}
