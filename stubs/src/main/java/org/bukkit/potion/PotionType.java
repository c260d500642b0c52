// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.potion;

import java.util.List;
import java.util.Locale;

import org.bukkit.NamespacedKey;

/** A brewed potion's base type and the one effect it gives (none for water and the like). */
public enum PotionType {
    /**
     * The turtle-master types are missing here, and in Bukkit they are the only ones that give two
     * effects. Newer types such as weaving are missing as well, so getPotionEffects never returns
     * more than one effect.
     */
    WATER(null, 0, 0),
    AWKWARD(null, 0, 0),
    MUNDANE(null, 0, 0),
    THICK(null, 0, 0),
    NIGHT_VISION("NIGHT_VISION", 3600, 0),
    LONG_NIGHT_VISION("NIGHT_VISION", 9600, 0),
    INVISIBILITY("INVISIBILITY", 3600, 0),
    LONG_INVISIBILITY("INVISIBILITY", 9600, 0),
    LEAPING("JUMP_BOOST", 3600, 0),
    LONG_LEAPING("JUMP_BOOST", 9600, 0),
    STRONG_LEAPING("JUMP_BOOST", 1800, 1),
    FIRE_RESISTANCE("FIRE_RESISTANCE", 3600, 0),
    LONG_FIRE_RESISTANCE("FIRE_RESISTANCE", 9600, 0),
    SWIFTNESS("SPEED", 3600, 0),
    LONG_SWIFTNESS("SPEED", 9600, 0),
    STRONG_SWIFTNESS("SPEED", 1800, 1),
    SLOWNESS("SLOWNESS", 1800, 0),
    LONG_SLOWNESS("SLOWNESS", 4800, 0),
    STRONG_SLOWNESS("SLOWNESS", 400, 3),
    WATER_BREATHING("WATER_BREATHING", 3600, 0),
    LONG_WATER_BREATHING("WATER_BREATHING", 9600, 0),
    HEALING("INSTANT_HEALTH", 1, 0),
    STRONG_HEALING("INSTANT_HEALTH", 1, 1),
    HARMING("INSTANT_DAMAGE", 1, 0),
    STRONG_HARMING("INSTANT_DAMAGE", 1, 1),
    POISON("POISON", 900, 0),
    LONG_POISON("POISON", 1800, 0),
    STRONG_POISON("POISON", 432, 1),
    REGENERATION("REGENERATION", 900, 0),
    LONG_REGENERATION("REGENERATION", 1800, 0),
    STRONG_REGENERATION("REGENERATION", 450, 1),
    STRENGTH("STRENGTH", 3600, 0),
    LONG_STRENGTH("STRENGTH", 9600, 0),
    STRONG_STRENGTH("STRENGTH", 1800, 1),
    WEAKNESS("WEAKNESS", 1800, 0),
    LONG_WEAKNESS("WEAKNESS", 4800, 0),
    LUCK("LUCK", 6000, 0),
    SLOW_FALLING("SLOW_FALLING", 1800, 0),
    LONG_SLOW_FALLING("SLOW_FALLING", 4800, 0);

    private final String effect;
    private final int duration;
    private final int amplifier;

    PotionType(String effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    public List<PotionEffect> getPotionEffects() {
        if (effect == null) return List.of();
        PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.minecraft(effect.toLowerCase(Locale.ROOT)));
        return List.of(new PotionEffect(type, duration, amplifier));
    }
}
