/*
 * When one-player sleep is on, a player who gets into a bed in an overworld at night or during a
 * storm starts a repeating task. Once that player counts as asleep, the task clears the weather,
 * sets the world time to 0 and wakes every sleeping player in the world. After one successful skip
 * the task cancels itself through an AtomicReference, and a separate delayed task cancels it after
 * 120 ticks either way.
 */
package me.kai295.kaicore.sleep;

import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class SleepListener implements Listener {
    private final Plugin plugin;
    private final SleepManager manager;

    public SleepListener(final Plugin plugin, final SleepManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, and ignoreCancelled skips any bed
     * entry they already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBedEnter(final PlayerBedEnterEvent event) {
        if (!this.manager.isOnePlayerSleep()) {
            return;
        }
        if (event.getBedEnterResult() != PlayerBedEnterEvent.BedEnterResult.OK) {
            return;
        }

        final Player sleeping = event.getPlayer();
        final World world = sleeping.getWorld();
        // Only NORMAL-environment worlds qualify, the same scope SleepManager uses for its game
        // rule.
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return;
        }

        final long time = world.getTime();
        // Inclusive tick window: time 13000 can sleep, time 6000 cannot, though a storm at 6000
        // still lets the skip go ahead.
        final boolean canSleepNow = time >= 12541L && time <= 23458L;
        final boolean canSkipNow = canSleepNow || world.hasStorm();
        if (!canSkipNow) {
            return;
        }

        // The lambda needs to cancel its own task, but the task object exists only once
        // runTaskTimer returns, so it is passed in through this holder.
        final AtomicReference<BukkitTask> ref = new AtomicReference<>();


        // The first run comes 10 ticks later and the task repeats every 10 ticks, so ref has been
        // set by then.
        final BukkitTask task = Bukkit.getScheduler().runTaskTimer(this.plugin, () -> {
            // If the player has gone offline or changed world, this run is skipped but polling
            // continues until the 120-tick cancel.
            if (!sleeping.isOnline()) return;
            if (sleeping.getWorld() != world) return;

            boolean sleepingNow;
            // If the combined check throws, it falls back to isSleeping alone.
            try {
                sleepingNow = sleeping.isSleeping() || sleeping.getSleepTicks() > 0;
            } catch (Throwable t) {
                sleepingNow = sleeping.isSleeping();
            }
            if (!sleepingNow) {
                return;
            }

            world.setStorm(false);
            world.setThundering(false);
            world.setTime(0L);


            // Passing true to wakeup asks Bukkit to also set each player's spawn at their bed.
            for (Player p : world.getPlayers()) {
                if (p.isSleeping()) {
                    try {
                        p.wakeup(true);
                    } catch (Throwable ignored) {
                    }
                }
            }

            final BukkitTask t = ref.get();
            if (t != null) t.cancel();
        }, 10L, 10L);

        ref.set(task);

        // This caps polling at 120 ticks (about 12 runs), even if the player never counts as
        // asleep.
        Bukkit.getScheduler().runTaskLater(this.plugin, task::cancel, 20L * 6L);
    }
}
