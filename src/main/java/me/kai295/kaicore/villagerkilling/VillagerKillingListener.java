/*
 * Keeps villagers from being hurt or set on fire while the manager's ban setting is on. The
 * setting covers either every villager or only those with a profession. Each of the three handlers
 * passes its villager to shouldProtect, which reads the manager's current flag and type on every
 * event, so a toggle takes effect at once. Damage and ignition are cancelled at HIGHEST priority.
 * Fire sources also clear fire ticks, and arrows that hit a protected villager are sent back along
 * a reversed path.
 */
package me.kai295.kaicore.villagerkilling;

import org.bukkit.Location;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public final class VillagerKillingListener implements Listener {
    private final VillagerKillingManager manager;

    public VillagerKillingListener(VillagerKillingManager manager) {
        this.manager = manager;
    }

    /**
     * Null or ban off gives false and type ALL gives true. Otherwise only a profession other than
     * NONE counts, and any error while reading the profession is treated as protected.
     */
    private boolean shouldProtect(Villager villager) {
        if (villager == null) return false;
        if (!manager.isBanKilling()) return false;
        if (manager.getType() == VillagerKillingManager.Type.ALL) return true;
        // EMPLOYED: protect only if villager has a profession (~job)
        try {
            Villager.Profession p = villager.getProfession();
            return p != null && p != Villager.Profession.NONE;
        } catch (Throwable t) {
            return true; // fail-safe: protect when the profession can't be read
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() == null) return;
        if (!(event.getEntity() instanceof Villager villager)) return;
        if (!shouldProtect(villager)) return;

        // Fire ticks are cleared only for these four causes, so the villager stops burning. The
        // cancel below applies to every cause.
        EntityDamageEvent.DamageCause cause = event.getCause();
        // Fire-related damage: also clear any remaining fire ticks
        if (cause == EntityDamageEvent.DamageCause.FIRE
                || cause == EntityDamageEvent.DamageCause.FIRE_TICK
                || cause == EntityDamageEvent.DamageCause.LAVA
                || cause == EntityDamageEvent.DamageCause.HOT_FLOOR) {
            try {
                villager.setFireTicks(0);
            } catch (Throwable ignored) {}
        }
        // Cancel all damage for protected villagers
        event.setCancelled(true);
    }

    /**
     * ignoreCancelled is false, so the bounce still runs when the event is already cancelled. That
     * includes onDamage, which also receives this event because it is a subclass of
     * EntityDamageEvent.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        if (!shouldProtect(villager)) return;
        // Block damage and bounce arrows back
        event.setCancelled(true);
        if (!(event.getDamager() instanceof AbstractArrow arrow)) return;
        // The arrow is handled only when it has a velocity; the event stays cancelled either way.
        Vector vel = arrow.getVelocity();
        if (vel == null) return;
        // Reverse the velocity
        Vector bounced = vel.clone().multiply(-1);
        // Ensure a minimum upward component
        bounced.setY(Math.max(0.2, Math.abs(bounced.getY())));
        // Move the arrow slightly along the new direction
        Location loc = arrow.getLocation();
        if (loc != null && bounced.lengthSquared() > 0) {
            Vector n = bounced.clone().normalize();
            // The arrow is placed 0.2 blocks along the unit direction before its new velocity is
            // set.
            arrow.teleport(loc.add(n.multiply(0.2)));
        }
        arrow.setVelocity(bounced);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCombust(EntityCombustEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        // Cancelling ignition and zeroing fire ticks also puts out a villager that is already
        // burning.
        if (!shouldProtect(villager)) return;
        // Prevent ignition and extinguish
        event.setCancelled(true);
        try {
            villager.setFireTicks(0);
        } catch (Throwable ignored) {}
    }
}
