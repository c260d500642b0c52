/*
 * Holds the pearl-ban flag in memory, read from the config key pearls.ban (default false) when
 * constructed. Each toggle flips it and writes the config file at once, so the value survives
 * restarts.
 */
package me.kai295.kaicore.pearls;

import me.kai295.kaicore.KaiCore;

/** Stores and manages the global pearl-ban toggle. */
public class PearlsManager {
    private final KaiCore plugin;
    private boolean banPearls;

    public PearlsManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
    }

    public boolean isBanPearls() {
        return banPearls;
    }

    public void toggleBanPearls() {
        this.banPearls = !this.banPearls;
        save();
    }

    private void load() {
        this.banPearls = plugin.getConfig().getBoolean("pearls.ban", false);
    }

    private void save() {
        plugin.getConfig().set("pearls.ban", this.banPearls);
        plugin.saveConfig();
    }
}
