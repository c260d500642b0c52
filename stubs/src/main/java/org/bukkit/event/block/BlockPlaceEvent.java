// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private final Player player;
    private final ItemStack itemInHand;
    private final EquipmentSlot hand;

    public BlockPlaceEvent(Block block, Player player, ItemStack itemInHand, EquipmentSlot hand) {
        super(block);
        this.player = player;
        this.itemInHand = itemInHand;
        this.hand = hand;
    }

    public Player getPlayer() { return player; }

    public ItemStack getItemInHand() { return itemInHand; }

    public EquipmentSlot getHand() { return hand; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
