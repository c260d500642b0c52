/*
 * Keeps references to the plugin and the minimap manager but declares no event handlers.
 */
package me.kai295.kaicore.minimap;

import me.kai295.kaicore.KaiCore;

import org.bukkit.event.Listener;

public class MinimapListener implements Listener {

    private final KaiCore plugin;
    private final MinimapManager manager;

    public MinimapListener(KaiCore plugin, MinimapManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }
}
