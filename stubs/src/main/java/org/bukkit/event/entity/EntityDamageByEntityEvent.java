// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity entity, DamageCause cause, double damage, Entity damager) {
        super(entity, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
