// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** A type, an amount and the meta (name, lore, enchantments, ...) that setItemMeta applied. */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        if (meta != null) meta = ItemMeta.forType(type).copyFrom(meta);
    }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public boolean isEmpty() { return type.isAir() || amount <= 0; }

    public boolean hasItemMeta() { return meta != null && !meta.equals(ItemMeta.forType(type)); }

    /** A copy of the meta, of the kind the type carries (PotionMeta for potions, ...); null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? ItemMeta.forType(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta newMeta) {
        meta = newMeta == null ? null : ItemMeta.forType(type).copyFrom(newMeta);
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? new LinkedHashMap<>() : meta.getEnchants();
    }

    public int getEnchantmentLevel(Enchantment ench) { return meta == null ? 0 : meta.getEnchantLevel(ench); }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        // On an air stack getItemMeta gives null, so this throws NullPointerException, where Paper
        // leaves an air item unchanged.
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    public void addEnchantment(Enchantment ench, int level) {
        // Only the level is checked here; Paper also throws IllegalArgumentException when the
        // enchantment cannot go on this item.
        if (level < 1 || level > ench.getMaxLevel()) throw new IllegalArgumentException("Enchantment level is either too low or too high");
        addUnsafeEnchantment(ench, level);
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, getItemMeta()); }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    /** The form config files keep an item in. */
    public Map<String, Object> serialize() {
        Map<String, Object> out = new LinkedHashMap<>();
        // Unlike Paper, the map has no data-version ("v") entry, and the meta goes in as a plain
        // map rather than as an ItemMeta object.
        out.put("type", type.name());
        if (amount != 1) out.put("amount", amount);
        if (hasItemMeta()) out.put("meta", meta.serialize());
        return out;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")),
                map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> m) {
            ItemMeta meta = stack.getItemMeta();
            meta.deserialize((Map<String, Object>) m);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
