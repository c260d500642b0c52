// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private Player killer;

    public double getHealth() { return health; }

    /**
     * Any value is taken here, unlike Bukkit, which throws IllegalArgumentException for health
     * below zero or above max health.
     */
    public void setHealth(double health) { this.health = health; }

    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
}
