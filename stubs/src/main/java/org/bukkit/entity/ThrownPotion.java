// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

/** A thrown splash or lingering potion and the item it was. */
public class ThrownPotion extends Projectile {
    private ItemStack item;

    public ThrownPotion(ItemStack item) {
        this.item = item.clone();
    }

    public ItemStack getItem() { return item.clone(); }

    public void setItem(ItemStack item) { this.item = item.clone(); }

    public PotionMeta getPotionMeta() { return (PotionMeta) item.getItemMeta(); }

    /** The base type's effects and the custom ones. */
    public Collection<PotionEffect> getEffects() {
        PotionMeta meta = getPotionMeta();
        java.util.List<PotionEffect> out = new java.util.ArrayList<>();
        if (meta.getBasePotionType() != null) out.addAll(meta.getBasePotionType().getPotionEffects());
        out.addAll(meta.getCustomEffects());
        return out;
    }
}
