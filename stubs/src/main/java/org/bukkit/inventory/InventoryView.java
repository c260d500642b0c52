// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player looks at: the top inventory and the player's own below it. Raw slots count the
 * top inventory's slots first; in the player's own view (top CRAFTING) raw 5-8 are the armour,
 * 9-35 the main slots, 36-44 the hotbar and 45 the off hand.
 */
public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    private final String title;

    public InventoryView(HumanEntity player, Inventory top, String title) {
        this.player = player;
        this.top = top;
        this.title = title;
    }

    public HumanEntity getPlayer() { return player; }

    public Inventory getTopInventory() { return top; }

    public PlayerInventory getBottomInventory() { return player.getInventory(); }

    public String getTitle() { return title; }

    public InventoryType getType() { return top.getType(); }

    private boolean own() { return top.getType() == InventoryType.CRAFTING; }

    public int countSlots() { return own() ? 46 : top.getSize() + 36; }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        if (own()) {
            if (rawSlot <= 8) return 44 - rawSlot;
            if (rawSlot <= 35) return rawSlot;
            if (rawSlot <= 44) return rawSlot - 36;
            return 40;
        }
        int i = rawSlot - top.getSize();
        return i < 27 ? i + 9 : i - 27;
    }

    public InventoryType.SlotType getSlotType(int rawSlot) {
        if (rawSlot < 0) return InventoryType.SlotType.OUTSIDE;
        if (top instanceof CraftingInventory && rawSlot == 0) return InventoryType.SlotType.RESULT;
        if (rawSlot < top.getSize()) return top instanceof CraftingInventory ? InventoryType.SlotType.CRAFTING : InventoryType.SlotType.CONTAINER;
        if (own() && rawSlot <= 8) return InventoryType.SlotType.ARMOR;
        return convertSlot(rawSlot) < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }

    public ItemStack getCursor() { return player.getItemOnCursor(); }

    public void setCursor(ItemStack item) { player.setItemOnCursor(item); }
}
