// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** The game's enchantments, each with its key and highest normal level. */
public final class Enchantment {
    private static final List<Enchantment> ALL = new ArrayList<>();
    public static final Enchantment PROTECTION = of("protection", 4);
    public static final Enchantment FIRE_PROTECTION = of("fire_protection", 4);
    public static final Enchantment FEATHER_FALLING = of("feather_falling", 4);
    public static final Enchantment BLAST_PROTECTION = of("blast_protection", 4);
    public static final Enchantment THORNS = of("thorns", 3);
    public static final Enchantment SHARPNESS = of("sharpness", 5);
    public static final Enchantment KNOCKBACK = of("knockback", 2);
    public static final Enchantment FIRE_ASPECT = of("fire_aspect", 2);
    public static final Enchantment LOOTING = of("looting", 3);
    public static final Enchantment EFFICIENCY = of("efficiency", 5);
    public static final Enchantment SILK_TOUCH = of("silk_touch", 1);
    public static final Enchantment UNBREAKING = of("unbreaking", 3);
    public static final Enchantment FORTUNE = of("fortune", 3);
    public static final Enchantment POWER = of("power", 5);
    public static final Enchantment PUNCH = of("punch", 2);
    public static final Enchantment FLAME = of("flame", 1);
    public static final Enchantment INFINITY = of("infinity", 1);
    public static final Enchantment LOYALTY = of("loyalty", 3);
    public static final Enchantment IMPALING = of("impaling", 5);
    public static final Enchantment RIPTIDE = of("riptide", 3);
    public static final Enchantment CHANNELING = of("channeling", 1);
    public static final Enchantment MENDING = of("mending", 1);
    public static final Enchantment DENSITY = of("density", 5);
    public static final Enchantment BREACH = of("breach", 4);
    public static final Enchantment WIND_BURST = of("wind_burst", 3);
    public static final Enchantment LUNGE = of("lunge", 3);

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(NamespacedKey key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
    }

    private static Enchantment of(String key, int maxLevel) {
        Enchantment e = new Enchantment(NamespacedKey.minecraft(key), maxLevel);
        ALL.add(e);
        return e;
    }

    public NamespacedKey getKey() { return key; }

    public int getMaxLevel() { return maxLevel; }

    /**
     * The name is the key upper-cased, so sharpness gives SHARPNESS, and getByName matches this
     * form too, unlike Bukkit's deprecated getName, which keeps the older names of renamed
     * enchantments.
     */
    public String getName() { return key.getKey().toUpperCase(Locale.ROOT); }

    /**
     * Only the enchantments declared in this class are listed, fewer than a server registers,
     * which also has smite and respiration, for example.
     */
    public static Enchantment[] values() { return ALL.toArray(new Enchantment[0]); }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment e : ALL) if (e.key.equals(key)) return e;
        return null;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment e : ALL) if (e.getName().equals(name)) return e;
        return null;
    }

    /** Enchantments by key string, the form config files keep them in. */
    public static Map<String, Object> toKeyMap(Map<Enchantment, Integer> levels) {
        Map<String, Object> out = new LinkedHashMap<>();
        levels.forEach((e, l) -> out.put(e.getKey().toString(), l));
        return out;
    }

    public static Map<Enchantment, Integer> fromKeyMap(Map<String, Object> map) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        map.forEach((k, l) -> out.put(getByKey(NamespacedKey.fromString(k)), ((Number) l).intValue()));
        return out;
    }

    @Override
    public String toString() { return "Enchantment[" + key + "]"; }
}
