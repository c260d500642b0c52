// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** An enchanted book's stored enchantments. */
public class EnchantmentStorageMeta extends ItemMeta {
    private LinkedHashMap<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    public ItemMeta copyFrom(ItemMeta o) {
        super.copyFrom(o);
        if (o instanceof EnchantmentStorageMeta e) stored = new LinkedHashMap<>(e.stored);
        return this;
    }

    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Only the maximum level is checked; Bukkit also refuses a level below the enchantment's
        // start level, so here a level of 0 is stored.
        if (!ignoreLevelRestriction && level > ench.getMaxLevel()) return false;
        return !Integer.valueOf(level).equals(stored.put(ench, level));
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof EnchantmentStorageMeta e && stored.equals(e.stored);
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + stored.hashCode(); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> out = super.serialize();
        if (!stored.isEmpty()) out.put("stored-enchants", Enchantment.toKeyMap(stored));
        return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void deserialize(Map<String, Object> map) {
        super.deserialize(map);
        if (map.get("stored-enchants") instanceof Map<?, ?> m) stored.putAll(Enchantment.fromKeyMap((Map<String, Object>) m));
    }
}
