// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Slots 0-8 hotbar, 9-35 main, 36-39 boots, leggings, chestplate, helmet, 40 off hand. */
public class PlayerInventory extends Inventory {
    /**
     * Nothing here changes this, so it stays 0 and the main hand is always slot 0, where Paper
     * follows the player's selected hotbar slot.
     */
    private int heldItemSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, "Inventory");
    }

    @Override
    protected int storageSize() { return 36; }

    @Override
    public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }

    public int getHeldItemSlot() { return heldItemSlot; }

    private ItemStack orAir(int slot) {
        ItemStack s = getItem(slot);
        return s == null ? new ItemStack(Material.AIR) : s;
    }

    public ItemStack getItemInMainHand() { return orAir(heldItemSlot); }

    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }

    public ItemStack getItemInOffHand() { return orAir(40); }

    public void setItemInOffHand(ItemStack item) { setItem(40, item); }

    public ItemStack getHelmet() { return getItem(39); }

    public ItemStack getChestplate() { return getItem(38); }

    public ItemStack getLeggings() { return getItem(37); }

    public ItemStack getBoots() { return getItem(36); }

    public void setHelmet(ItemStack item) { setItem(39, item); }

    public void setChestplate(ItemStack item) { setItem(38, item); }

    public void setLeggings(ItemStack item) { setItem(37, item); }

    public void setBoots(ItemStack item) { setItem(36, item); }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> getItemInMainHand();
            case OFF_HAND -> getItemInOffHand();
            case FEET -> orAir(36);
            case LEGS -> orAir(37);
            case CHEST -> orAir(38);
            case HEAD -> orAir(39);
        };
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        switch (slot) {
            case HAND -> setItemInMainHand(item);
            case OFF_HAND -> setItemInOffHand(item);
            case FEET -> setItem(36, item);
            case LEGS -> setItem(37, item);
            case CHEST -> setItem(38, item);
            case HEAD -> setItem(39, item);
        }
    }
}
