/*
 * Keeps the locator bar game rule in every loaded world in line with a stored on/off setting, and
 * acts only on servers reporting Bukkit version 1.21.7 or newer. The setting is read from config
 * at construction. toggleEnabled and setEnabled change it, save it and reapply it, and it is
 * pushed again on server load, on world load and through reapplyAll. Applying looks up a GameRule
 * by name and falls back to console gamerule commands when none matches.
 */
package me.kai295.kaicore.locatorbar;

import java.util.Locale;

import me.kai295.kaicore.KaiCore;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;

public final class LocatorBarManager implements Listener {
    private final KaiCore plugin;
    /**
     * Computed once at construction; mutators, event handlers and reapplyAll all return early when
     * it is false.
     */
    private final boolean supported;

    private boolean enabled;

    public LocatorBarManager(KaiCore plugin) {
        this.plugin = plugin;
        this.supported = isVersionAtLeast("1.21.7");
        // load must run before applyToWorlds so the configured value, not the field default of
        // false, is applied.
        load();
        if (supported) applyToWorlds();
    }

    public void load() {
        // The hyphenated key takes priority; the unhyphenated key is only a fallback, and if both
        // are missing the feature is enabled.
        enabled = plugin.getConfig().getBoolean("locator-bar.enabled",
                plugin.getConfig().getBoolean("locatorbar.enabled", true));
    }

    public void save() {
        // Only the hyphenated key is written, so after any save the fallback key is no longer
        // read.
        plugin.getConfig().set("locator-bar.enabled", enabled);
        plugin.saveConfig();
    }

    public boolean isEnabled() { return enabled; }

    public boolean isSupported() { return supported; }

    public void toggleEnabled() {
        if (!supported) return;
        enabled = !enabled;
        save();
        applyToWorlds();
    }

    public void setEnabled(boolean value) {
        if (!supported) return;
        enabled = value;
        save();
        applyToWorlds();
    }

    private void applyToWorlds() {
        GameRule rule = findLocatorBarGameRule();
        if (rule != null) {
            for (World world : plugin.getServer().getWorlds()) {
                if (world == null) continue;
                try {
                    // A failure in one world is swallowed so the remaining worlds still get the
                    // rule.
                    world.setGameRule(rule, enabled);
                } catch (Throwable ignored) {
                }
            }
            return;
        }

        // No locator bar GameRule found, fall back to console commands
        String value = enabled ? "true" : "false";
        // No GameRule matched, so both spellings of the rule name are sent through the console
        // sender.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule locatorBar " + value);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule locator_bar " + value);
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        if (!supported) return;
        World world = event.getWorld();
        if (world != null) applyToWorld(world);
    }

    @EventHandler
    public void onServerLoad(ServerLoadEvent event) {
        if (!supported) return;
        applyToWorlds();
    }

    public void reapplyAll() {
        if (!supported) return;
        applyToWorlds();
    }

    private void applyToWorld(World world) {
        GameRule rule = findLocatorBarGameRule();
        if (rule != null) {
            try {
                world.setGameRule(rule, enabled);
            } catch (Throwable ignored) {
            }
            return;
        }

        String value = enabled ? "true" : "false";
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule locatorBar " + value);
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule locator_bar " + value);
    }

    private GameRule findLocatorBarGameRule() {
        for (GameRule rule : GameRule.values()) {
            String n = String.valueOf(rule).toLowerCase(Locale.ROOT);
            // A substring match on the rule's string form finds it with either spelling, such as
            // locatorBar or locator_bar.
            if (n.contains("locator") && n.contains("bar")) {
                return rule;
            }
        }
        return null;
    }

    private static boolean isVersionAtLeast(String minimum) {
        int[] current = parseVersion(Bukkit.getBukkitVersion());
        int[] required = parseVersion(minimum);
        int len = Math.max(current.length, required.length);
        // Compares component by component, treating missing components as zero; equal versions
        // count as met. Example: 1.21.4 against 1.21.7 stops at 4 < 7 and returns false.
        for (int i = 0; i < len; i++) {
            int c = i < current.length ? current[i] : 0;
            int r = i < required.length ? required[i] : 0;
            if (c > r) return true;
            if (c < r) return false;
        }
        return true;
    }

    private static int[] parseVersion(String version) {
        // Drops everything after the first hyphen, so 1.21.7-R0.1-SNAPSHOT becomes 1.21.7.
        String clean = version == null ? "" : version.split("-")[0];
        String[] parts = clean.split("\\.");
        // At least three slots, so a short version such as 1.21 reads as 1.21.0.
        int[] out = new int[Math.max(3, parts.length)];
        for (int i = 0; i < parts.length && i < out.length; i++) {
            try {
                // Non-digits are stripped; a part left empty fails to parse and counts as 0.
                out[i] = Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
            } catch (NumberFormatException ignored) {
                out[i] = 0;
            }
        }
        return out;
    }
}
