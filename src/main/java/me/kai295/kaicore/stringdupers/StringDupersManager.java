/*
 * Holds the string-duper settings read from the plugin config, with defaults of revive on, minimum
 * 1 and maximum 3. Only the revive switch is written back by save and toggle; the drop bounds
 * change only when load re-reads the config.
 */
package me.kai295.kaicore.stringdupers;

import me.kai295.kaicore.KaiCore;

public final class StringDupersManager {
    private final KaiCore plugin;

    private boolean reviveEnabled;
    private int minStringDrop;
    private int maxStringDrop;

    public StringDupersManager(final KaiCore plugin) {
        this.plugin = plugin;
        this.load();
    }

    public void load() {
        this.reviveEnabled = this.plugin.getConfig().getBoolean("string-dupers.revive-enabled", true);
        this.minStringDrop = this.plugin.getConfig().getInt("string-dupers.min-string-drop", 1);
        this.maxStringDrop = this.plugin.getConfig().getInt("string-dupers.max-string-drop", 3);
    }

    /**
     * Writes just the revive switch and then flushes the whole config to disk.
     */
    public void save() {
        this.plugin.getConfig().set("string-dupers.revive-enabled", this.reviveEnabled);
        this.plugin.saveConfig();
    }

    public boolean isReviveEnabled() {
        return this.reviveEnabled;
    }

    /**
     * The flip is saved to disk at once.
     */
    public void toggleReviveEnabled() {
        this.reviveEnabled = !this.reviveEnabled;
        this.save();
    }

    public int getMinStringDrop() {
        return this.minStringDrop;
    }

    public int getMaxStringDrop() {
        return this.maxStringDrop;
    }
}
