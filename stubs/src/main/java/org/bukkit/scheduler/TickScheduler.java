// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks that run on later ticks; the host advances the ticks. A delay under one tick is one tick. */
public class TickScheduler implements BukkitScheduler {
    private final class Task implements BukkitTask {
        private final int id = ++lastId;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() { cancelled = true; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    public long getCurrentTick() { return currentTick; }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        // This throws IllegalStateException where Bukkit's scheduler throws
        // IllegalPluginAccessException, so a catch for that Bukkit type will not see it.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task t : tasks) if (t.owner == plugin) t.cancel();
    }

    /** Advances one tick and runs the tasks due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task t : List.copyOf(tasks)) {
            if (t.cancelled || t.nextRun > currentTick) continue;
            try {
                t.runnable.run();
            } catch (Throwable ex) {
                t.owner.getLogger().log(java.util.logging.Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " threw an exception", ex);
            }
            if (t.period > 0) t.nextRun = currentTick + t.period;
            else t.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
