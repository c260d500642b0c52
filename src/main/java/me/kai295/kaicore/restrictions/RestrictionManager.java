/*
 * Keeps a map from each material to a full set of RestrictionType flags, which the listener
 * queries and which can be loaded from and saved to the "items" section of the plugin config. A
 * material with no entry has no restrictions, and that answer comes without adding anything to the
 * map. Calling loadFromConfig replaces the whole map, and saveToConfig writes it back in full.
 */
package me.kai295.kaicore.restrictions;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import me.kai295.kaicore.KaiCore;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public class RestrictionManager {

    private final KaiCore plugin;
    /**
     * A material is listed only after it has been loaded or set; each listed material has one
     * Boolean for each RestrictionType.
     */
    private final Map<Material, EnumMap<RestrictionType, Boolean>> restrictions = new HashMap<>();

    public RestrictionManager(KaiCore plugin) {
        this.plugin = plugin;
    }

    public EnumMap<RestrictionType, Boolean> getRestrictions(Material material) {
        // A read through this method still inserts an all-false entry, and saveToConfig will later
        // write that entry to the config.
        return restrictions.computeIfAbsent(material, m -> {
            EnumMap<RestrictionType, Boolean> map = new EnumMap<>(RestrictionType.class);
            for (RestrictionType type : RestrictionType.values()) {
                map.put(type, false);
            }
            return map;
        });
    }

    public boolean isRestricted(Material material, RestrictionType type) {
        // A plain get, so checking a material never adds it to the map.
        EnumMap<RestrictionType, Boolean> map = restrictions.get(material);
        return map != null && map.getOrDefault(type, false);
    }

    public void setRestriction(Material material, RestrictionType type, boolean value) {
        EnumMap<RestrictionType, Boolean> map = getRestrictions(material);
        map.put(type, value);
    }

    public Map<Material, EnumMap<RestrictionType, Boolean>> getAll() {
        // Returns the live map, so any change a caller makes also changes what isRestricted
        // answers and what gets saved.
        return restrictions;
    }

    public void loadFromConfig() {
        // Clearing first means materials removed from the config lose their flags when the config
        // is loaded again.
        restrictions.clear();
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("items");
        if (root == null) return;

        for (String key : root.getKeys(false)) {
            // Keys that match no known material are skipped without any warning, as are keys whose
            // value is not a section.
            Material material = Material.matchMaterial(key);
            if (material == null) continue;

            ConfigurationSection itemSec = root.getConfigurationSection(key);
            if (itemSec == null) continue;

            EnumMap<RestrictionType, Boolean> map = new EnumMap<>(RestrictionType.class);
            for (RestrictionType type : RestrictionType.values()) {
                // Any type missing from a material's section defaults to false.
                map.put(type, itemSec.getBoolean(type.name(), false));
            }
            restrictions.put(material, map);
        }
    }

    public void saveToConfig() {
        // The old section is removed first, so materials that are no longer in the map do not stay
        // in the file.
        plugin.getConfig().set("items", null);
        for (Map.Entry<Material, EnumMap<RestrictionType, Boolean>> entry : restrictions.entrySet()) {
            String path = "items." + entry.getKey().name();
            for (Map.Entry<RestrictionType, Boolean> e : entry.getValue().entrySet()) {
                // Every flag is written, false ones included: a flagged TNT entry ends up as
                // items.TNT.BLOCK_PLACING: true next to its other types set to false.
                plugin.getConfig().set(path + "." + e.getKey().name(), e.getValue());
            }
        }
        plugin.saveConfig();
    }
}
