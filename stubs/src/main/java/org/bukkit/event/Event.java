// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
