package me.kai295.kaicore.sleep;

import me.kai295.kaicore.KaiCore;

import org.bukkit.GameRule;
import org.bukkit.World;

/**
 * Holds the one-player-sleep switch, stored at sleep.one-player-sleep in the plugin config,
 * default false.
 */
public final class SleepManager {
    private final KaiCore plugin;
    private boolean onePlayerSleep;

    public SleepManager(final KaiCore plugin) {
        this.plugin = plugin;
        this.load();
        if (this.onePlayerSleep) this.applyToWorlds();
    }

    public void load() {
        this.onePlayerSleep = this.plugin.getConfig().getBoolean("sleep.one-player-sleep", false);
    }

    public void save() {
        this.plugin.getConfig().set("sleep.one-player-sleep", this.onePlayerSleep);
        this.plugin.saveConfig();
    }

    public boolean isOnePlayerSleep() {
        return this.onePlayerSleep;
    }

    public void toggleOnePlayerSleep() {
        this.onePlayerSleep = !this.onePlayerSleep;
        this.save();
        this.applyToWorlds();
    }

    /**
     * For each overworld it sets PLAYERS_SLEEPING_PERCENTAGE to 1 while the switch is on, and back
     * to the game's default of 100 while it is off; at start it runs only with the switch on.
     * Errors are swallowed per world, so one failing world does not stop the rest.
     */
    public void applyToWorlds() {
        final Integer percent = this.onePlayerSleep ? 1 : 100;
        for (final World world : this.plugin.getServer().getWorlds()) {
            if (world == null) {
                continue;
            }
            if (world.getEnvironment() != World.Environment.NORMAL) {
                continue;
            }

            try {
                world.setGameRule(GameRule.PLAYERS_SLEEPING_PERCENTAGE, percent);
            } catch (final Throwable ignored) {
            }
        }
    }
}
