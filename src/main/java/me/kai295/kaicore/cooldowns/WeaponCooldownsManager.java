/*
 * Holds per-item cooldown durations in seconds, kept in the plugin config under
 * "weapon-cooldowns", plus a flag for whether the spear blocks melee. Each duration is clamped to
 * zero or above and snapped to the nearest half second, both when loaded and on every change.
 * increase and decrease step by 0.5 and, like the toggle, queue a delayed save, so a burst of
 * edits ends in one config write. save() cancels any queued save and writes every value at once.
 */
package me.kai295.kaicore.cooldowns;

import me.kai295.kaicore.KaiCore;

import org.bukkit.NamespacedKey;
import org.bukkit.scheduler.BukkitTask;

public final class WeaponCooldownsManager
{
    public enum Type
    {
        SPEAR, MACE, SHIELD, ENDER_PEARL, WIND_CHARGE, RIPTIDE, LUNGE, ENCHANTED_APPLE
    }

    private final KaiCore plugin;

    /**
     * Built from the plugin's namespace; it is only handed out through getGuiKey here.
     */
    private final NamespacedKey guiKey;

    private double spear;
    private double mace;
    private double shield;
    private double enderPearl;
    private double windCharge;
    private double riptide;
    private double lunge;
    private double enchantedApple;
    private boolean spearBlocksMelee;

    /**
     * Non-null only while a delayed save is queued; scheduleSave tests it and save() clears it.
     */
    private BukkitTask pendingSaveTask;

    public WeaponCooldownsManager(final KaiCore plugin)
    {
        this.plugin = plugin;
        this.guiKey = new NamespacedKey(plugin, "weapon_cooldowns_gui");
        // Loading here means get() reflects the config from the moment the manager exists.
        load();
    }

    public NamespacedKey getGuiKey()
    {
        return this.guiKey;
    }

    public void load()
    {
        // Negative config values become 0 before rounding, e.g. 1.3 gives round(2.6) = 3, which
        // halves to 1.5, and -2 gives 0.
        this.spear = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.spear", 0.0D)));
        this.mace = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.mace", 0.0D)));
        this.shield = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.shield", 0.0D)));
        this.enderPearl = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.ender-pearl", 0.0D)));
        this.windCharge = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.wind-charge", 0.0D)));
        this.riptide = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.riptide", 0.0D)));
        this.lunge = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.lunge", 0.0D)));
        this.enchantedApple = roundHalfSeconds(Math.max(0.0D, this.plugin.getConfig().getDouble("weapon-cooldowns.enchanted-apple", 0.0D)));
        // Defaults to true when the key is absent, while each duration defaults to 0.
        this.spearBlocksMelee = this.plugin.getConfig().getBoolean("weapon-cooldowns.spear-blocks.melee", true);
    }

    public void save()
    {
        // Clearing the field lets the next change queue a fresh save instead of being ignored.
        if (this.pendingSaveTask != null)
        {
            this.pendingSaveTask.cancel();
            this.pendingSaveTask = null;
        }

        this.plugin.getConfig().set("weapon-cooldowns.spear", this.spear);
        this.plugin.getConfig().set("weapon-cooldowns.mace", this.mace);
        this.plugin.getConfig().set("weapon-cooldowns.shield", this.shield);
        this.plugin.getConfig().set("weapon-cooldowns.ender-pearl", this.enderPearl);
        this.plugin.getConfig().set("weapon-cooldowns.wind-charge", this.windCharge);
        this.plugin.getConfig().set("weapon-cooldowns.riptide", this.riptide);
        this.plugin.getConfig().set("weapon-cooldowns.lunge", this.lunge);
        this.plugin.getConfig().set("weapon-cooldowns.enchanted-apple", this.enchantedApple);
        this.plugin.getConfig().set("weapon-cooldowns.spear-blocks.melee", this.spearBlocksMelee);
        this.plugin.saveConfig();
    }

    public double get(final Type type)
    {
        return switch (type)
        {
            case SPEAR -> this.spear;
            case MACE -> this.mace;
            case SHIELD -> this.shield;
            case ENDER_PEARL -> this.enderPearl;
            case WIND_CHARGE -> this.windCharge;
            case RIPTIDE -> this.riptide;
            case LUNGE -> this.lunge;
            case ENCHANTED_APPLE -> this.enchantedApple;
        };
    }

    /**
     * There is no upper cap, e.g. 1.0 becomes 1.5.
     */
    public void increase(final Type type)
    {
        set(type, get(type) + 0.5D);
    }

    /**
     * Flooring at zero keeps a 0.0 cooldown at 0.0 instead of going negative.
     */
    public void decrease(final Type type)
    {
        set(type, Math.max(0.0D, get(type) - 0.5D));
    }

    public boolean isSpearBlocksMelee()
    {
        return this.spearBlocksMelee;
    }

    /**
     * Persisted through the delayed save rather than written immediately.
     */
    public void toggleSpearBlocksMelee()
    {
        this.spearBlocksMelee = !this.spearBlocksMelee;
        scheduleSave();
    }

    private void set(final Type type, double seconds)
    {
        // Re-clamping and rounding keeps every stored value a non-negative multiple of 0.5,
        // whatever the caller passes.
        seconds = roundHalfSeconds(Math.max(0.0D, seconds));
        switch (type)
        {
            case SPEAR -> this.spear = seconds;
            case MACE -> this.mace = seconds;
            case SHIELD -> this.shield = seconds;
            case ENDER_PEARL -> this.enderPearl = seconds;
            case WIND_CHARGE -> this.windCharge = seconds;
            case RIPTIDE -> this.riptide = seconds;
            case LUNGE -> this.lunge = seconds;
            case ENCHANTED_APPLE -> this.enchantedApple = seconds;
        }

        scheduleSave();
    }

    private static double roundHalfSeconds(final double seconds)
    {
        // Doubling, rounding to a whole number, then halving snaps to multiples of 0.5; 0.25 gives
        // round(0.5) = 1, so 0.5, and 0.74 gives round(1.48) = 1, also 0.5.
        return Math.round(seconds * 2.0D) / 2.0D;
    }

    // Batches config writes: at most one pending save, run 40 ticks later.
    private void scheduleSave()
    {
        // While a save is pending, further changes only update fields, and the queued save writes
        // their latest values when it runs.
        if (this.pendingSaveTask == null)
        {
            this.pendingSaveTask = this.plugin.getServer().getScheduler().runTaskLater(this.plugin, this::save, 40L);
        }
    }

    /**
     * Labels differ from the enum names for two entries: ENDER_PEARL shows as "ENDERPEARL" and
     * ENCHANTED_APPLE as "ENCHANTED APPLE".
     */
    public static String displayName(final Type type)
    {
        return switch (type)
        {
            case SPEAR -> "SPEAR";
            case MACE -> "MACE";
            case SHIELD -> "SHIELD";
            case ENDER_PEARL -> "ENDERPEARL";
            case WIND_CHARGE -> "WINDCHARGE";
            case RIPTIDE -> "RIPTIDE";
            case LUNGE -> "LUNGE";
            case ENCHANTED_APPLE -> "ENCHANTED APPLE";
        };
    }
}
