// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Slots of item stacks. As on a server, getItem and getContents hand out the stacks held, so
 * changing one changes the slot; setItem keeps a copy.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    protected final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this(holder, InventoryType.CHEST, size, title);
    }

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }

    public InventoryType getType() { return type; }

    /** Where the block holding this inventory stands; null for a plug-in's own menus. */
    public org.bukkit.Location getLocation() { return null; }

    /** The title a view of this inventory shows. */
    public String getTitle() { return title; }

    public int getSize() { return items.length; }

    /** The slots addItem fills. */
    protected int storageSize() { return items.length; }

    public ItemStack getItem(int slot) {
        ItemStack s = items[slot];
        if (s == null || s.getType().isAir() || s.getAmount() <= 0) {
            items[slot] = null;
            return null;
        }
        return s;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType().isAir() ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < out.length; i++) out[i] = getItem(i);
        return out;
    }

    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    public boolean isEmpty() {
        for (int i = 0; i < items.length; i++) if (getItem(i) != null) return false;
        return true;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    public void clear(int slot) { items[slot] = null; }

    public boolean contains(Material material) {
        for (ItemStack s : getContents()) if (s != null && s.getType() == material) return true;
        return false;
    }

    /** Tops up similar stacks, then fills empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack add = stacks[i].clone();
            int left = add.getAmount();
            int max = add.getMaxStackSize();
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack s = getItem(slot);
                if (s != null && s.isSimilar(add) && s.getAmount() < max) {
                    int moved = Math.min(left, max - s.getAmount());
                    s.setAmount(s.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (getItem(slot) == null) {
                    int moved = Math.min(left, max);
                    ItemStack put = add.clone();
                    put.setAmount(moved);
                    items[slot] = put;
                    left -= moved;
                }
            }
            if (left > 0) {
                add.setAmount(left);
                leftover.put(i, add);
            }
        }
        return leftover;
    }

    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            ItemStack s = getItem(i);
            if (s != null && s.getType() == material) items[i] = null;
        }
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(getItem(i))) items[i] = null;
        }
    }
}
