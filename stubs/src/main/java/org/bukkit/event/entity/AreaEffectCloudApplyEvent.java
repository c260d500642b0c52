// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class AreaEffectCloudApplyEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final List<LivingEntity> affectedEntities;

    public AreaEffectCloudApplyEvent(AreaEffectCloud entity, List<LivingEntity> affectedEntities) {
        super(entity);
        this.affectedEntities = affectedEntities;
    }

    public List<LivingEntity> getAffectedEntities() { return affectedEntities; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public AreaEffectCloud getEntity() { return (AreaEffectCloud) super.getEntity(); }
}
