// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.potion;

import java.util.Objects;

public final class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * The ambient, particle and icon flags are dropped here, so equals ignores them; Bukkit keeps
     * these flags and compares them.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this(type, duration, amplifier);
    }

    public PotionEffectType getType() { return type; }

    public int getDuration() { return duration; }

    /** 0 for level I, 1 for level II. */
    public int getAmplifier() { return amplifier; }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier;
    }

    @Override
    public int hashCode() { return Objects.hash(type, duration, amplifier); }

    @Override
    public String toString() { return type.getKey().getKey() + ":" + duration + "t-x" + amplifier; }
}
