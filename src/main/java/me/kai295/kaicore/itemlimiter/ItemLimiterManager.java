/*
 * Keeps the item limiter's on/off switch and a map from normalized stacks to maximum counts. Both
 * are loaded from config when the manager is built and written back in full after each change.
 * Lookups scan the map with isSimilar instead of hashing, so stacks that differ only in amount
 * share one limit. trimExcess enforces the limits on a player's inventory by dropping the excess.
 * normalize builds the map keys and formatMaterial turns a material into a readable name.
 */
package me.kai295.kaicore.itemlimiter;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.kai295.kaicore.KaiCore;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the item limiter switch and the per-item limits, stored under item-limiter in the config.
 * Items are kept whole with an amount of 1 and matched with isSimilar, so meta counts.
 */
public final class ItemLimiterManager {

    private final KaiCore plugin;
    private boolean enabled;
    /**
     * Insertion order sets the numbered order that saveToConfig writes and the order in which
     * trimExcess applies the limits.
     */
    private final Map<ItemStack, Integer> limits = new LinkedHashMap<>();

    public ItemLimiterManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
    }

    private void load() {
        this.enabled = plugin.getConfig().getBoolean("item-limiter.enabled", false);
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("item-limiter.items");
        if (sec == null) return;
        // Keys are used only as section names, so they need not be numbers. Entries with no item,
        // or with a limit of 0 or less, are skipped.
        for (String key : sec.getKeys(false)) {
            ItemStack item = sec.getItemStack(key + ".item");
            int limit = sec.getInt(key + ".limit", 0);
            if (item != null && limit > 0) limits.put(normalize(item), limit);
        }
    }

    public void saveToConfig() {
        plugin.getConfig().set("item-limiter.enabled", enabled);
        // Cleared first so removed limits leave the file.
        plugin.getConfig().set("item-limiter.items", null);
        // Entries are renumbered 0, 1, 2… on every save, so a given limit's key in the file can
        // change from one save to the next.
        int i = 0;
        for (Map.Entry<ItemStack, Integer> e : limits.entrySet()) {
            plugin.getConfig().set("item-limiter.items." + i + ".item", e.getKey());
            plugin.getConfig().set("item-limiter.items." + i + ".limit", e.getValue());
            i++;
        }
        plugin.saveConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggleEnabled() {
        enabled = !enabled;
        saveToConfig();
    }

    /**
     * A linear scan with isSimilar, because ItemStack equality would also compare amounts. The
     * first similar key wins.
     */
    public Integer getLimitOrNull(ItemStack item) {
        for (Map.Entry<ItemStack, Integer> e : limits.entrySet()) {
            if (e.getKey().isSimilar(item)) return e.getValue();
        }
        return null;
    }

    public int getLimit(ItemStack item) {
        Integer limit = getLimitOrNull(item);
        // 0 stands for no limit, which matches setLimit removing the entry when given 0.
        return limit == null ? 0 : limit;
    }

    /**
     * A limit of 0 or less removes the item. Every change is saved at once.
     */
    public void setLimit(ItemStack item, int limit) {
        // Every similar key is removed first, so setting the limit from a 16-item stack replaces
        // the stored 1-item key instead of adding a second entry.
        limits.keySet().removeIf(k -> k.isSimilar(item));
        if (limit > 0) limits.put(normalize(item), limit);
        saveToConfig();
    }

    public static ItemStack normalize(ItemStack item) {
        // The stack is cloned so that setAmount does not change the caller's stack.
        ItemStack copy = item.clone();
        copy.setAmount(1);
        return copy;
    }

    /**
     * Title-cases the enum name, e.g. DIAMOND_SWORD becomes "Diamond Sword".
     */
    public static String formatMaterial(Material material) {
        StringBuilder sb = new StringBuilder();
        for (String p : material.name().toLowerCase(Locale.ROOT).split("_")) {
            // Skips the empty parts left by consecutive, leading or trailing underscores.
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Keeps up to each limit, counting from the first inventory slot, and drops the rest at the
     * player's feet.
     */
    public void trimExcess(Player player) {
        if (!enabled) return;
        // Edits go into this array, which is pushed back through setContents only when something
        // was dropped.
        ItemStack[] contents = player.getInventory().getContents();
        boolean changed = false;
        for (Map.Entry<ItemStack, Integer> e : limits.entrySet()) {
            // One allowance is shared by all matching slots. With a limit of 10 and stacks of 6, 8
            // and 5, the first keeps 6, the second keeps 4 and drops 4, and the third drops all 5.
            int allowed = e.getValue();
            for (int i = 0; i < contents.length; i++) {
                ItemStack stack = contents[i];
                if (stack == null || !e.getKey().isSimilar(stack)) continue;
                int keep = Math.min(allowed, stack.getAmount());
                allowed -= keep;
                if (keep == stack.getAmount()) continue;
                ItemStack drop = stack.clone();
                drop.setAmount(stack.getAmount() - keep);
                player.getWorld().dropItemNaturally(player.getLocation(), drop);
                // When the allowance is used up, keep is 0, so the whole stack drops and the slot
                // is emptied.
                if (keep == 0) contents[i] = null; else stack.setAmount(keep);
                changed = true;
            }
        }
        if (changed) player.getInventory().setContents(contents);
    }

    public void sendLimitMessage(Player player) {
        player.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "You have reached the limit for this item.");
    }
}
