/*
 * Holds one flag, the minimap ban, read from minimap.ban-xaeros at construction and false if
 * absent. Toggling flips the flag, writes it back and saves the config file immediately.
 */
package me.kai295.kaicore.minimap;

import me.kai295.kaicore.KaiCore;

public class MinimapManager {

    private final KaiCore plugin;
    private boolean banXaerosMinimap;

    public MinimapManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
    }

    public boolean isBanXaerosMinimap() {
        return banXaerosMinimap;
    }

    public void toggleBanXaerosMinimap() {
        banXaerosMinimap = !banXaerosMinimap;
        save();
    }

    private void load() {
        banXaerosMinimap = plugin.getConfig().getBoolean("minimap.ban-xaeros", false);
    }

    private void save() {
        plugin.getConfig().set("minimap.ban-xaeros", banXaerosMinimap);
        plugin.saveConfig();
    }
}
