/*
 * Keeps a single flag for banning crystal PvP. It is read from "crystal-pvp.ban" at construction,
 * defaulting to false. Every toggle writes it back and saves the config to disk at once, without
 * batching.
 */
package me.kai295.kaicore.crystal;

import me.kai295.kaicore.KaiCore;

public class CrystalPvpManager
{
    private final KaiCore plugin;

    private boolean banCrystalPvp;

    public CrystalPvpManager(final KaiCore plugin)
    {
        this.plugin = plugin;
        load();
    }

    public boolean isBanCrystalPvp() { return this.banCrystalPvp; }

    public void toggleBanCrystalPvp()
    {
        this.banCrystalPvp = !this.banCrystalPvp;
        save();
    }

    private void load() { this.banCrystalPvp = this.plugin.getConfig().getBoolean("crystal-pvp.ban", false); }

    private void save()
    {
        this.plugin.getConfig().set("crystal-pvp.ban", this.banCrystalPvp);
        this.plugin.saveConfig();
    }
}
