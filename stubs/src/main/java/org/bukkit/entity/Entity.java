// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** Anything in a world: where it is, how it moves, whether it burns and whether it is gone. */
public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private boolean dead;
    private String customName;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public UUID getUniqueId() { return uuid; }

    public Server getServer() { return Bukkit.getServer(); }

    public String getName() { return customName != null ? customName : getClass().getSimpleName(); }

    public String getCustomName() { return customName; }

    /** The type named after the entity's class (ThrownPotion is SPLASH_POTION, EnderCrystal END_CRYSTAL). */
    public EntityType getType() {
        String n = getClass().getSimpleName();
        if (n.equals("ThrownPotion")) return EntityType.SPLASH_POTION;
        if (n.equals("EnderCrystal")) return EntityType.END_CRYSTAL;
        try {
            return EntityType.valueOf(n.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return EntityType.UNKNOWN;
        }
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public Location getLocation() { return location == null ? null : location.clone(); }

    public World getWorld() { return location == null ? null : location.getWorld(); }

    /** Moves the entity, into another world's entity list when it changes world. */
    public boolean teleport(Location to) {
        World from = getWorld();
        if (from != to.getWorld()) {
            if (from != null) from.removeEntity(this);
            to.getWorld().addEntity(this);
        }
        location = to.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public int getFireTicks() { return fireTicks; }

    public void setFireTicks(int ticks) { this.fireTicks = ticks; }

    public void remove() {
        dead = true;
        if (getWorld() != null) getWorld().removeEntity(this);
    }
}
