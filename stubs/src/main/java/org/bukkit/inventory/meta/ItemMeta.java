// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/** Name, lore, enchantments, flags and persistent data of an item. */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer data = new PersistentDataContainer();

    /** An empty meta of the kind a type carries. */
    public static ItemMeta forType(Material type) {
        return switch (type) {
            case POTION, SPLASH_POTION, LINGERING_POTION, TIPPED_ARROW -> new PotionMeta();
            case ENCHANTED_BOOK -> new EnchantmentStorageMeta();
            case BUNDLE -> new BundleMeta();
            // Any other type gets a plain ItemMeta here, while Paper has many more meta kinds,
            // such as for skulls or leather armour.
            default -> type.name().endsWith("SHULKER_BOX") ? new BlockStateMeta() : new ItemMeta();
        };
    }

    /** Takes over what the other meta holds that this kind can hold; returns this. */
    public ItemMeta copyFrom(ItemMeta o) {
        displayName = o.displayName;
        lore = o.lore == null ? null : new ArrayList<>(o.lore);
        enchants = new LinkedHashMap<>(o.enchants);
        flags = o.flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(o.flags);
        data = o.data.copy();
        return this;
    }

    public boolean hasDisplayName() { return displayName != null; }

    public String getDisplayName() { return displayName == null ? "" : displayName; }

    public void setDisplayName(String name) { this.displayName = name; }

    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }

    /**
     * Paper returns an unmodifiable map; this copy can be changed but does not write back to the
     * meta.
     */
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Only the upper bound is checked; Paper also refuses a level below the enchantment's
        // start level unless the restriction is ignored.
        if (!ignoreLevelRestriction && level > ench.getMaxLevel()) return false;
        return !Objects.equals(enchants.put(ench, level), level);
    }

    public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }

    public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        try {
            return ((ItemMeta) super.clone()).copyFrom(this);
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName)
                && Objects.equals(hasLore() ? lore : null, m.hasLore() ? m.lore : null) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && data.equals(m.data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, enchants, flags); }

    /** The form config files keep this meta in. */
    public Map<String, Object> serialize() {
        Map<String, Object> out = new LinkedHashMap<>();
        if (displayName != null) out.put("display-name", displayName);
        if (hasLore()) out.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) out.put("enchants", Enchantment.toKeyMap(enchants));
        if (!flags.isEmpty()) out.put("flags", flags.stream().map(Enum::name).toList());
        if (!data.isEmpty()) out.put("persistent-data", data.serialize());
        return out;
    }

    @SuppressWarnings("unchecked")
    public void deserialize(Map<String, Object> map) {
        displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> l) lore = new ArrayList<>((List<String>) l);
        if (map.get("enchants") instanceof Map<?, ?> e) enchants.putAll(Enchantment.fromKeyMap((Map<String, Object>) e));
        if (map.get("flags") instanceof List<?> f) for (Object s : f) flags.add(ItemFlag.valueOf((String) s));
        if (map.get("persistent-data") instanceof Map<?, ?> d) data.deserialize((Map<String, Object>) d);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + serialize(); }

    static NamespacedKey key(String s) { return NamespacedKey.fromString(s); }
}
