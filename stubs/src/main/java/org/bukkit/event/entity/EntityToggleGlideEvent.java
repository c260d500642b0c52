// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityToggleGlideEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final boolean gliding;

    public EntityToggleGlideEvent(Entity entity, boolean gliding) {
        super(entity);
        this.gliding = gliding;
    }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public boolean isGliding() { return gliding; }
}
