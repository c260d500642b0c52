// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.entity;

import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;

public class PotionSplashEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final Map<LivingEntity, Double> affected;

    public PotionSplashEvent(ThrownPotion entity, Map<LivingEntity, Double> affected) {
        super(entity);
        this.affected = affected;
    }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public ThrownPotion getPotion() { return (ThrownPotion) getEntity(); }

    /**
     * A live view of the map's keys, unlike Bukkit, which returns a fresh list copy.
     */
    public Collection<LivingEntity> getAffectedEntities() { return affected.keySet(); }
}
