package me.kai295.kaicore.potions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.kai295.kaicore.KaiCore;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.potion.PotionEffectType;

/**
 * Keeps per-effect ban state for levels 1 and 2, persists to config.
 * 
 * <pre>
 * potion-ban:
 *   speed:
 *     level1: true
 *     level2: false
 * </pre>
 */
public class PotionBanManager {

    private final KaiCore plugin;

    // Effect key -> [level1Banned, level2Banned]
    private final Map<String, boolean[]> bans = new HashMap<>();

    // PDC hook used by the GUI listener to know which effect a clicked item refers
    // to
    private final NamespacedKey effectKey;

    public PotionBanManager(KaiCore plugin) {
        this.plugin = plugin;
        this.effectKey = new NamespacedKey(plugin, "potion_ban_effect");
        load();
    }

    public NamespacedKey getEffectKey() {
        return effectKey;
    }

    /** Check ban status for a specific level. */
    public boolean isBanned(PotionEffectType type, int level) {
        if (type == null)
            return false;
        // Entries are stored under the full lowercased key, e.g. "minecraft:speed".
        String k = keyOf(type);
        boolean[] arr = bans.get(k);
        if (arr == null)
            return false;
        // Level 1 or lower, including 0 or negative values, reads the level-1 flag; any higher
        // level reads the level-2 flag.
        return level <= 1 ? arr[0] : arr[1];
    }

    /** Shortcuts for checking level 1 and level 2. */
    public boolean isLevel1Banned(PotionEffectType type) {
        return isBanned(type, 1);
    }

    public boolean isLevel2Banned(PotionEffectType type) {
        return isBanned(type, 2);
    }

    /** Toggle a specific level for an effect. */
    public void toggle(PotionEffectType type, int level) {
        if (type == null)
            return;
        String k = keyOf(type);
        // The first toggle for an effect creates an entry with both levels unbanned before
        // flipping one.
        boolean[] arr = bans.computeIfAbsent(k, x -> new boolean[] { false, false });
        if (level <= 1)
            arr[0] = !arr[0];
        else
            arr[1] = !arr[1];
        save();
    }

    /** Normalize the effect key to a stable string id. */
    public static String keyOf(PotionEffectType type) {
        // Speed gives "minecraft:speed". The same form is used for lookups and for config paths.
        return type.getKey().toString().toLowerCase(Locale.ROOT);
    }

    /** Load persisted settings from config. */
    public void load() {
        // Clearing first means entries removed from the config are dropped on reload. A missing
        // section leaves everything unbanned.
        bans.clear();
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("potion-ban");
        if (root == null)
            return;
        for (String effectKey : root.getKeys(false)) {
            ConfigurationSection sec = root.getConfigurationSection(effectKey);
            if (sec == null)
                continue;
            boolean l1 = sec.getBoolean("level1", false);
            boolean l2 = sec.getBoolean("level2", false);
            // Lowercased so the key matches keyOf output.
            bans.put(effectKey.toLowerCase(Locale.ROOT), new boolean[] { l1, l2 });
        }
    }

    /** Persist current settings to config. */
    private void save() {
        // The section is wiped first so the file mirrors the map exactly. Entries with both levels
        // false are still written.
        plugin.getConfig().set("potion-ban", null);
        for (Map.Entry<String, boolean[]> e : bans.entrySet()) {
            String path = "potion-ban." + e.getKey();
            plugin.getConfig().set(path + ".level1", e.getValue()[0]);
            plugin.getConfig().set(path + ".level2", e.getValue()[1]);
        }
        plugin.saveConfig();
    }
}
