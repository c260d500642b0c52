/*
 * Keeps the netherite smithing ban: an on/off flag and a set of banned gear materials, both stored
 * under netherite-ban in the plugin config. Only the nine netherite tool and armor types can ever
 * enter the set, whether loaded or toggled. Every change saves the config at once. The listener
 * queries isBanEnabled, isBanned and getFriendlyName.
 */
package me.kai295.kaicore.netheriteban;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.kai295.kaicore.KaiCore;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;

public final class NetheriteBanManager {

    private final KaiCore plugin;
    /**
     * Namespaced key under this plugin, fixed to netherite_ban_gui and exposed by getGuiKey.
     */
    private final NamespacedKey guiKey;

    private boolean banEnabled;
    private final Set<Material> bannedItems = new HashSet<>();

    public NetheriteBanManager(KaiCore plugin) {
        this.plugin = plugin;
        this.guiKey = new NamespacedKey(plugin, "netherite_ban_gui");
        load();
    }

    public NamespacedKey getGuiKey() {
        return guiKey;
    }

    public boolean isBanEnabled() {
        return banEnabled;
    }

    public Set<Material> getBannedItems() {
        // Read-only view of the live set, so callers see later toggles but cannot change it.
        return Collections.unmodifiableSet(bannedItems);
    }

    public void toggleBanEnabled() {
        banEnabled = !banEnabled;
        save();
    }

    public boolean isBanned(Material material) {
        return material != null && bannedItems.contains(material);
    }

    /**
     * Null and non-target materials are ignored without saving. For a valid target, each call
     * flips its membership and saves.
     */
    public void toggleBanned(Material material) {
        if (material == null) return;
        if (!isNetheriteSmithingTarget(material)) return;

        if (bannedItems.contains(material)) bannedItems.remove(material);
        else bannedItems.add(material);

        save();
    }

    /**
     * Lists the nine netherite tools and armor pieces that come out of the smithing table.
     */
    public static boolean isNetheriteSmithingTarget(Material material) {
        if (material == null) return false;
        return material == Material.NETHERITE_SWORD
                || material == Material.NETHERITE_AXE
                || material == Material.NETHERITE_PICKAXE
                || material == Material.NETHERITE_SHOVEL
                || material == Material.NETHERITE_HOE
                || material == Material.NETHERITE_HELMET
                || material == Material.NETHERITE_CHESTPLATE
                || material == Material.NETHERITE_LEGGINGS
                || material == Material.NETHERITE_BOOTS;
    }

    private void load() {
        FileConfiguration cfg = plugin.getConfig();

        this.banEnabled = cfg.getBoolean("netherite-ban.enabled", false);

        this.bannedItems.clear();
        // Blank entries, names that don't resolve and materials that are not targets are all
        // dropped. The set is cleared first, so loading again replaces it rather than merging.
        for (String s : cfg.getStringList("netherite-ban.banned-items")) {
            if (s == null || s.isBlank()) continue;
            Material m = Material.matchMaterial(s);
            if (m != null && isNetheriteSmithingTarget(m)) bannedItems.add(m);
        }
    }

    public void save() {
        plugin.getConfig().set("netherite-ban.enabled", banEnabled);

        // Stored as enum names, such as NETHERITE_SWORD. The order follows the HashSet and is not
        // fixed.
        List<String> list = bannedItems.stream().map(Enum::name).collect(Collectors.toList());
        plugin.getConfig().set("netherite-ban.banned-items", list);

        plugin.saveConfig();
    }

    /**
     * Turns the enum name into title-case words: NETHERITE_CHESTPLATE gives "netherite
     * chestplate", and then "Netherite Chestplate". Empty pieces from repeated underscores are
     * skipped, and the trailing space is trimmed.
     */
    public String getFriendlyName(Material material) {
        if (material == null) return "Unknown";
        String raw = material.name().toLowerCase().replace('_', ' ');
        String[] parts = raw.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }
}
