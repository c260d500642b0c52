// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WorldLoadEvent extends Event {
    private final World world;

    public WorldLoadEvent(World world) {
        super();
        this.world = world;
    }

    public World getWorld() { return world; }
}
