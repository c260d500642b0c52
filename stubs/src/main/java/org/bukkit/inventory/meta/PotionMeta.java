// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionType basePotionType;
    private List<PotionEffect> customEffects = new ArrayList<>();

    @Override
    public ItemMeta copyFrom(ItemMeta o) {
        super.copyFrom(o);
        if (o instanceof PotionMeta p) {
            basePotionType = p.basePotionType;
            customEffects = new ArrayList<>(p.customEffects);
        }
        return this;
    }

    public PotionType getBasePotionType() { return basePotionType; }

    public void setBasePotionType(PotionType type) { this.basePotionType = type; }

    public List<PotionEffect> getCustomEffects() { return new ArrayList<>(customEffects); }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType() == effect.getType()) {
                if (!overwrite) return false;
                // Paper returns false and keeps the old effect when the new one has the same
                // duration, amplifier and ambient flag; here an equal effect still gives true.
                customEffects.set(i, effect);
                return true;
            }
        }
        return customEffects.add(effect);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof PotionMeta p && basePotionType == p.basePotionType && customEffects.equals(p.customEffects);
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + Objects.hash(basePotionType, customEffects); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> out = super.serialize();
        if (basePotionType != null) out.put("potion-type", basePotionType.name());
        if (!customEffects.isEmpty()) {
            List<Map<String, Object>> effects = new ArrayList<>();
            for (PotionEffect e : customEffects) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("effect", e.getType().getKey().toString());
                m.put("duration", e.getDuration());
                m.put("amplifier", e.getAmplifier());
                effects.add(m);
            }
            out.put("custom-effects", effects);
        }
        return out;
    }

    @Override
    public void deserialize(Map<String, Object> map) {
        super.deserialize(map);
        if (map.get("potion-type") instanceof String s) basePotionType = PotionType.valueOf(s);
        if (map.get("custom-effects") instanceof List<?> list) {
            for (Object o : list) {
                Map<?, ?> m = (Map<?, ?>) o;
                customEffects.add(new PotionEffect(PotionEffectType.getByKey(key((String) m.get("effect"))),
                        ((Number) m.get("duration")).intValue(), ((Number) m.get("amplifier")).intValue()));
            }
        }
    }
}
