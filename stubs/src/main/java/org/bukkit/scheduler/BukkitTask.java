// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.scheduler;

public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}
