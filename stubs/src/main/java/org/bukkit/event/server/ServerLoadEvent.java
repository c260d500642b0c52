// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.server;

import org.bukkit.event.Event;

public class ServerLoadEvent extends Event {
    private final LoadType type;

    public ServerLoadEvent(LoadType type) {
        super();
        this.type = type;
    }

    public LoadType getType() { return type; }

    public enum LoadType { STARTUP, RELOAD }
}
