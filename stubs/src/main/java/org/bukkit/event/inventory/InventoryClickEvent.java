// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of a view: the top inventory's slots first, then the player's. */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarButton;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int hotbarButton) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() { return getView().getPlayer(); }

    public int getRawSlot() { return rawSlot; }

    /** The slot index inside the clicked inventory. */
    public int getSlot() { return getView().convertSlot(rawSlot); }

    public Inventory getClickedInventory() { return getView().getInventory(rawSlot); }

    public InventoryType.SlotType getSlotType() { return getView().getSlotType(rawSlot); }

    public ClickType getClick() { return click; }

    public boolean isLeftClick() { return click.isLeftClick(); }

    public boolean isRightClick() { return click.isRightClick(); }

    public boolean isShiftClick() { return click.isShiftClick(); }

    public int getHotbarButton() { return hotbarButton; }

    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        return inv == null ? null : inv.getItem(getSlot());
    }

    /**
     * A click outside the window has no clicked inventory, so nothing is stored and getCurrentItem
     * stays null; Bukkit keeps such an item in the event and returns it.
     */
    public void setCurrentItem(ItemStack item) {
        Inventory inv = getClickedInventory();
        if (inv != null) inv.setItem(getSlot(), item);
    }

    public ItemStack getCursor() { return getView().getCursor(); }

    public void setCursor(ItemStack item) { getView().setCursor(item); }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
