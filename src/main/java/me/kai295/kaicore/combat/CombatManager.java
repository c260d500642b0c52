/*
 * Holds the combat settings read from the plugin config under the combat. keys and hands them to
 * the combat listener, timer and state code through getters. The constructor calls load(), so
 * every field is set before first use. Each toggle, cycle or add method changes one field and then
 * calls save(), which writes all eight settings back and saves the config file. Values are
 * normalised on the way in: tag time is at least one second, and the minimum damage is rounded to
 * the nearest half and kept at zero or above.
 */
package me.kai295.kaicore.combat;

import java.util.Locale;

import me.kai295.kaicore.KaiCore;

public final class CombatManager {

    private final KaiCore plugin;

    private boolean enabled;
    private int tagTimeSeconds;
    private boolean banRestockWhileCombat;
    private CombatLogPunishment punishment;
    private CombatTimerDisplay timerDisplay;
    private boolean banRiptideWhileCombat;
    /** Hits below this final damage do not tag players (0 = any damage counts). */
    private double minimumDamageToTag;
    private boolean banElytraWhileCombat;
    /** In-memory only: set true while the server shuts down so log-out punishments are skipped. */
    private boolean serverShuttingDown;

    public CombatManager(KaiCore plugin) {
        this.plugin = plugin;
        this.load();
    }

    public void load() {
        this.enabled = plugin.getConfig().getBoolean("combat.enabled", true);
        // A configured value of 0 or below becomes 1, so a tag always lasts at least a second.
        this.tagTimeSeconds = Math.max(1, plugin.getConfig().getInt("combat.tag-time-seconds", 30));
        this.banRestockWhileCombat = plugin.getConfig().getBoolean("combat.ban-restock-while-in-combat", false);
        // An unrecognised name falls back to the default.
        try {
            // valueOf throws IllegalArgumentException on an unknown name, and the catch turns that
            // into ANNOUNCE; upper-casing with Locale.ROOT lets a lower-case name such as kill
            // match.
            this.punishment = CombatLogPunishment.valueOf(plugin.getConfig().getString("combat.combat-log-punishment", "ANNOUNCE").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            this.punishment = CombatLogPunishment.ANNOUNCE;
        }
        try {
            this.timerDisplay = CombatTimerDisplay.valueOf(plugin.getConfig().getString("combat.timer-display", "NONE").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            this.timerDisplay = CombatTimerDisplay.NONE;
        }
        this.banRiptideWhileCombat = plugin.getConfig().getBoolean("combat.ban-riptide-while-in-combat", false);
        // Example: 1.3 becomes 1.5 and -2 becomes 0, so the stored threshold is always a
        // non-negative multiple of 0.5.
        this.minimumDamageToTag = clampMinimumDamageToTag(roundToHalf(plugin.getConfig().getDouble("combat.minimum-damage-to-tag", 1.0D)));
        this.banElytraWhileCombat = plugin.getConfig().getBoolean("combat.ban-elytra-while-in-combat", false);
    }

    public void save() {
        plugin.getConfig().set("combat.enabled", enabled);
        plugin.getConfig().set("combat.tag-time-seconds", tagTimeSeconds);
        plugin.getConfig().set("combat.ban-restock-while-in-combat", banRestockWhileCombat);
        // Enums are stored by name, the same form load() parses back.
        plugin.getConfig().set("combat.combat-log-punishment", punishment.name());
        plugin.getConfig().set("combat.timer-display", timerDisplay.name());
        plugin.getConfig().set("combat.ban-riptide-while-in-combat", banRiptideWhileCombat);
        plugin.getConfig().set("combat.minimum-damage-to-tag", minimumDamageToTag);
        plugin.getConfig().set("combat.ban-elytra-while-in-combat", banElytraWhileCombat);
        plugin.saveConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggleEnabled() {
        this.enabled = !this.enabled;
        save();
    }

    public int getTagTimeSeconds() {
        return tagTimeSeconds;
    }

    public void addTagTimeSeconds(int delta) {
        // Example: 30 with a delta of -40 gives -10, which is raised to 1.
        this.tagTimeSeconds = Math.max(1, this.tagTimeSeconds + delta);
        save();
    }

    public boolean isBanRestockWhileCombat() {
        return banRestockWhileCombat;
    }

    public void toggleBanRestockWhileCombat() {
        this.banRestockWhileCombat = !this.banRestockWhileCombat;
        save();
    }

    public CombatLogPunishment getPunishment() {
        return punishment;
    }

    public void cyclePunishment() {
        // With only two values, cycling is a flip between ANNOUNCE and KILL.
        this.punishment = (this.punishment == CombatLogPunishment.ANNOUNCE) ? CombatLogPunishment.KILL : CombatLogPunishment.ANNOUNCE;
        save();
    }

    public CombatTimerDisplay getTimerDisplay() {
        return timerDisplay;
    }

    public void cycleTimerDisplay() {
        this.timerDisplay = (timerDisplay == CombatTimerDisplay.NONE) ? CombatTimerDisplay.ACTIONBAR : CombatTimerDisplay.NONE;
        save();
    }

    public boolean isBanRiptideWhileCombat() {
        return banRiptideWhileCombat;
    }

    public void toggleBanRiptideWhileCombat() {
        this.banRiptideWhileCombat = !this.banRiptideWhileCombat;
        save();
    }

    public double getMinimumDamageToTag() {
        return minimumDamageToTag;
    }

    /**
     * Rounds to the nearest half first, then prints whole values without a decimal part: 2.0 gives
     * 2, while 1.26 rounds to 1.5 and gives 1.5. Locale.US keeps the decimal point a dot whatever
     * the server locale is.
     */
    public static String formatMinimumDamageToTag(double value) {
        double v = roundToHalf(value);
        if (Math.abs(v - Math.rint(v)) < 1.0E-9) {
            return String.valueOf((long) Math.rint(v));
        }
        return String.format(Locale.US, "%.1f", v);
    }

    public void addMinimumDamageToTag(double delta) {
        // Example: 0.5 with a delta of -1.0 gives -0.5, which stays -0.5 after rounding and is
        // clamped to 0.
        this.minimumDamageToTag = clampMinimumDamageToTag(roundToHalf(this.minimumDamageToTag + delta));
        save();
    }

    private static double roundToHalf(double v) {
        // Math.round rounds halves upward, so 2.25 becomes 2.5 and -0.25 becomes 0.
        return Math.round(v * 2.0) / 2.0;
    }

    private static double clampMinimumDamageToTag(double v) {
        return Math.max(0.0D, roundToHalf(v));
    }

    public boolean isBanElytraWhileCombat() {
        return banElytraWhileCombat;
    }

    public boolean isServerShuttingDown() {
        return serverShuttingDown;
    }

    /**
     * Not written by save() or read by load(), so the flag starts false when the manager is
     * created.
     */
    public void setServerShuttingDown(boolean serverShuttingDown) {
        this.serverShuttingDown = serverShuttingDown;
    }

    public void toggleBanElytraWhileCombat() {
        this.banElytraWhileCombat = !this.banElytraWhileCombat;
        save();
    }

    public enum CombatLogPunishment {
        ANNOUNCE,
        KILL
    }

    public enum CombatTimerDisplay {
        NONE,
        ACTIONBAR
    }
}
