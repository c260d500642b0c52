// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), DISPENSER(9), DROPPER(9), FURNACE(3), WORKBENCH(10), CRAFTING(5), ENCHANTING(2), BREWING(5), PLAYER(41),
    MERCHANT(3), ENDER_CHEST(27), ANVIL(3), BEACON(1), HOPPER(5), SHULKER_BOX(27), BARREL(27), BLAST_FURNACE(3), SMOKER(3), SMITHING(4);

    private final int defaultSize;

    InventoryType(int defaultSize) { this.defaultSize = defaultSize; }

    public int getDefaultSize() { return defaultSize; }

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL }
}
