/*
 * Stores whether the Nether and the End are open. Both flags are loaded from the "dimensions"
 * config at construction, with the Nether open and the End closed by default. The setters change
 * only memory, so a caller must call save() to write both flags and the config to disk.
 */
package me.kai295.kaicore.dimensions;

import me.kai295.kaicore.KaiCore;

import org.bukkit.configuration.file.FileConfiguration;

public final class DimensionsManager
{
    private final KaiCore plugin;
    private boolean netherAllowed;
    private boolean endAllowed;

    public DimensionsManager(final KaiCore plugin)
    {
        this.plugin = plugin;
        load();
    }

    public void load()
    {
        final FileConfiguration cfg = this.plugin.getConfig();
        this.netherAllowed = cfg.getBoolean("dimensions.allow-nether", true);
        this.endAllowed = cfg.getBoolean("dimensions.allow-end", false);
    }

    public void save()
    {
        this.plugin.getConfig().set("dimensions.allow-nether", this.netherAllowed);
        this.plugin.getConfig().set("dimensions.allow-end", this.endAllowed);
        this.plugin.saveConfig();
    }

    public boolean isNetherAllowed() { return this.netherAllowed; }

    /**
     * The listener reads these flags on each event, so a change applies at once even before it is
     * saved.
     */
    public void setNetherAllowed(final boolean allowed) { this.netherAllowed = allowed; }

    public boolean isEndAllowed() { return this.endAllowed; }

    public void setEndAllowed(final boolean allowed) { this.endAllowed = allowed; }
}
