// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        super(entity);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() { return cause; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    /**
     * Returns the given damage unchanged, unlike Bukkit, which applies armour and other modifiers
     * to the final damage.
     */
    public double getFinalDamage() { return damage; }

    public enum DamageCause { CONTACT, ENTITY_ATTACK, PROJECTILE, FIRE, FIRE_TICK, LAVA, HOT_FLOOR, FALL, MAGIC, ENTITY_EXPLOSION, CUSTOM }
}
