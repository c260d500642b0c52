/*
 * Holds four mace settings backed by the plugin config: craft-once enabled, craft-once consumed,
 * ban, and shield stun. Missing keys read as false. Every change writes all four keys back and
 * saves the config file at once.
 */
package me.kai295.kaicore.mace;

import me.kai295.kaicore.KaiCore;

public class MaceManager {

    private final KaiCore plugin;
    private boolean oneTimeCraftEnabled;
    private boolean oneTimeCraftConsumed;
    private boolean banMace;
    private boolean stunsShield;

    public MaceManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
    }

    public boolean isOneTimeCraftEnabled() { return oneTimeCraftEnabled; }
    public boolean isOneTimeCraftConsumed() { return oneTimeCraftConsumed; }
    public boolean isBanMace() { return banMace; }
    public boolean isStunsShield() { return stunsShield; }

    public void toggleOneTimeCraftEnabled() {
        oneTimeCraftEnabled = !oneTimeCraftEnabled;
        save();
    }
    public void toggleBanMace() {
        banMace = !banMace;
        save();
    }

    public void toggleStunsShield(){
        stunsShield = !stunsShield;
        save();
    }
    /**
     * Idempotent: the file is saved only on the first change from false to true.
     */
    public void markOneTimeCraftConsumed() {
        if (!oneTimeCraftConsumed) {
            oneTimeCraftConsumed = true;
            save();
        }
    }

    /**
     * Public, so it can be called again to reload the flags from the current config.
     */
    public void load() {
        this.oneTimeCraftEnabled = plugin.getConfig().getBoolean("mace.one-time-craft.enabled", false);
        this.oneTimeCraftConsumed = plugin.getConfig().getBoolean("mace.one-time-craft.consumed", false);
        this.banMace = plugin.getConfig().getBoolean("mace.ban", false);
        this.stunsShield = plugin.getConfig().getBoolean("mace.stuns-shield", false);

    }

    private void save() {
        plugin.getConfig().set("mace.one-time-craft.enabled", oneTimeCraftEnabled);
        plugin.getConfig().set("mace.one-time-craft.consumed", oneTimeCraftConsumed);
        plugin.getConfig().set("mace.ban", banMace);
        plugin.getConfig().set("mace.stuns-shield", stunsShield);
        plugin.saveConfig();
    }
}
