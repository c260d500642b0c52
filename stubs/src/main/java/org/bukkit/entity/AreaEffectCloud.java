// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

/** A lingering potion's cloud. */
public class AreaEffectCloud extends Entity {
    private PotionType basePotionType;
    private org.bukkit.projectiles.ProjectileSource source;
    private final List<PotionEffect> customEffects = new ArrayList<>();

    public org.bukkit.projectiles.ProjectileSource getSource() { return source; }

    public void setSource(org.bukkit.projectiles.ProjectileSource source) { this.source = source; }

    public PotionType getBasePotionType() { return basePotionType; }

    public void setBasePotionType(PotionType type) { this.basePotionType = type; }

    public List<PotionEffect> getCustomEffects() { return new ArrayList<>(customEffects); }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) { return customEffects.add(effect); }
}
