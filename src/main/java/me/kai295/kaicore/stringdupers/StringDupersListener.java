/*
 * Cancels water flowing from a waterlogged trapdoor into an attached tripwire, so the tripwire is
 * not washed away. When revive is on, it also drops a random amount of string at the tripwire and
 * marks it powered, reading the drop range from StringDupersManager on each event.
 */
package me.kai295.kaicore.stringdupers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.inventory.ItemStack;

public final class StringDupersListener implements Listener {
    private final StringDupersManager manager;

    public StringDupersListener(final StringDupersManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onBlockFromTo(final BlockFromToEvent event) {
        if (event == null || event.getToBlock() == null) {
            return;
        }

        if (event.getToBlock().getType() != Material.TRIPWIRE) {
            return;
        }

        final BlockData data = event.getToBlock().getBlockData();
        // Only an attached tripwire (one hooked between hooks) qualifies.
        if (!(data instanceof Tripwire tripwire) || !tripwire.isAttached()) {
            return;
        }

        final Block from = event.getBlock();
        if (from == null) {
            return;
        }

        // A name match accepts every material containing TRAPDOOR, such as OAK_TRAPDOOR or
        // IRON_TRAPDOOR.
        if (!from.getType().name().contains("TRAPDOOR")) {
            return;
        }

        final BlockData fromData = from.getBlockData();
        if (!(fromData instanceof Waterlogged waterlogged) || !waterlogged.isWaterlogged()) {
            return;
        }

        // The flow is cancelled even when revive is off; the steps below only add the drop and
        // power.
        event.setCancelled(true);

        if (!this.manager.isReviveEnabled()) {
            return;
        }

        int min = this.manager.getMinStringDrop();
        int max = this.manager.getMaxStringDrop();
        // A 0..0 range turns off both the drop and the powered update.
        if (min == 0 && max == 0) {
            return;
        }

        // A reversed range is swapped, so min 5 and max 2 becomes 2..5.
        if (min > max) {
            final int tmp = min;
            min = max;
            max = tmp;
        }

        try {
            if (min <= max) {
                // The upper bound is exclusive, hence max + 1: a 1..3 range yields 1, 2 or 3
                // string.
                final int amount = new Random().nextInt(min, max + 1);
                event.getToBlock().getWorld().dropItem(event.getToBlock().getLocation(), new ItemStack(Material.STRING, amount));
            }

            // The changed copy must be written back with setBlockData to take effect; if the drop
            // throws first, this update is skipped too.
            tripwire.setPowered(true);
            event.getToBlock().setBlockData(tripwire);
        } catch (final Exception ignored) {
        }
    }
}
