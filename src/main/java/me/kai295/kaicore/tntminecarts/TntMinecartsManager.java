/*
 * Keeps one config-backed switch, tnt-minecarts.ban, which defaults to true. It is loaded at
 * construction and saved to the config file on each toggle.
 */
package me.kai295.kaicore.tntminecarts;

import me.kai295.kaicore.KaiCore;

public final class TntMinecartsManager {
    private final KaiCore plugin;
    private boolean banTntMinecarts;

    public TntMinecartsManager(final KaiCore plugin) {
        this.plugin = plugin;
        this.load();
    }

    public void load() {
        this.banTntMinecarts = this.plugin.getConfig().getBoolean("tnt-minecarts.ban", true);
    }

    public void save() {
        this.plugin.getConfig().set("tnt-minecarts.ban", this.banTntMinecarts);
        this.plugin.saveConfig();
    }

    public boolean isBanTntMinecarts() {
        return this.banTntMinecarts;
    }

    public void toggleBanTntMinecarts() {
        this.banTntMinecarts = !this.banTntMinecarts;
        this.save();
    }
}
