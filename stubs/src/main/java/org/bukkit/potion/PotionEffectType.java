// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;

public final class PotionEffectType {
    /**
     * Only these sixteen types exist here, so values and getByKey know no others; Bukkit has every
     * effect in the game, such as haste or hunger, and getByKey gives null only for keys the game
     * lacks.
     */
    private static final List<PotionEffectType> ALL = new ArrayList<>();
    public static final PotionEffectType SPEED = of("speed");
    public static final PotionEffectType SLOWNESS = of("slowness");
    public static final PotionEffectType STRENGTH = of("strength");
    public static final PotionEffectType INSTANT_HEALTH = of("instant_health");
    public static final PotionEffectType INSTANT_DAMAGE = of("instant_damage");
    public static final PotionEffectType JUMP_BOOST = of("jump_boost");
    public static final PotionEffectType REGENERATION = of("regeneration");
    public static final PotionEffectType RESISTANCE = of("resistance");
    public static final PotionEffectType FIRE_RESISTANCE = of("fire_resistance");
    public static final PotionEffectType WATER_BREATHING = of("water_breathing");
    public static final PotionEffectType INVISIBILITY = of("invisibility");
    public static final PotionEffectType NIGHT_VISION = of("night_vision");
    public static final PotionEffectType WEAKNESS = of("weakness");
    public static final PotionEffectType POISON = of("poison");
    public static final PotionEffectType SLOW_FALLING = of("slow_falling");
    public static final PotionEffectType LUCK = of("luck");

    private final NamespacedKey key;

    private PotionEffectType(NamespacedKey key) {
        this.key = key;
    }

    private static PotionEffectType of(String key) {
        PotionEffectType t = new PotionEffectType(NamespacedKey.minecraft(key));
        ALL.add(t);
        return t;
    }

    public NamespacedKey getKey() { return key; }

    public static PotionEffectType[] values() { return ALL.toArray(new PotionEffectType[0]); }

    public static PotionEffectType getByKey(NamespacedKey key) {
        for (PotionEffectType t : ALL) if (t.key.equals(key)) return t;
        return null;
    }

    @Override
    public String toString() { return "PotionEffectType[" + key + "]"; }
}
