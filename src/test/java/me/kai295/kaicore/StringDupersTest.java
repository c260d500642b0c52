/*
 * Tests the guard against water flowing into tripwire. flow() places a source block with chosen
 * waterlogging next to tripwire with a chosen attached state and fires the flow event. The flow is
 * cancelled only when a waterlogged trapdoor flows into attached tripwire. stringDropped() totals
 * the string lying in the world, which shows the revive drop and the effect of turning it off in
 * menu slot 30.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Job 14: string dupers. */
class StringDupersTest extends HostTest {

    private boolean flow(Material from, boolean waterlogged, boolean attached) {
        Block source = host.world.getBlockAt(0, 64, 0);
        source.setType(from);
        // Waterlogging is set only when the source block supports it; plain water ignores the
        // flag.
        if (source.getBlockData() instanceof Waterlogged w) w.setWaterlogged(waterlogged);
        Block wire = host.world.getBlockAt(1, 64, 0);
        wire.setType(Material.TRIPWIRE);
        ((Tripwire) wire.getBlockData()).setAttached(attached);
        return fire(new BlockFromToEvent(source, wire)).isCancelled();
    }

    private int stringDropped() {
        // Amounts are summed across all string item entities, so a stack of 3 counts as 3.
        return host.world.getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == Material.STRING)
                .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum();
    }

    @Test
    void waterFromTrapdoorIntoTripwireIsStoppedAndReviveDropsString() {
        assertTrue(flow(Material.OAK_TRAPDOOR, true, true));
        int dropped = stringDropped();
        // The first blocked flow drops between 1 and 3 string.
        assertTrue(dropped >= 1 && dropped <= 3, "dropped " + dropped);

        menu(admin);
        click(admin, 30, ClickType.LEFT);
        assertFalse(savedConfig().getBoolean("string-dupers.revive-enabled"));
        assertTrue(flow(Material.OAK_TRAPDOOR, true, true));
        // After revive is turned off the flow is still cancelled, but the string total stays the
        // same.
        assertEquals(dropped, stringDropped());
    }

    @Test
    void otherFlowsPassAndReversedBoundsStillDrop() throws Exception {
        // Each of these three flows lacks one condition (waterlogging, attachment, trapdoor
        // source) and passes with no string dropped.
        assertFalse(flow(Material.OAK_TRAPDOOR, false, true));
        assertFalse(flow(Material.OAK_TRAPDOOR, true, false));
        assertFalse(flow(Material.WATER, false, true));
        assertEquals(0, stringDropped());

        // The minimum is set above the maximum (3 and 2), and restart() makes the plugin read the
        // saved values.
        plugin.getConfig().set("string-dupers.min-string-drop", 3);
        plugin.getConfig().set("string-dupers.max-string-drop", 2);
        plugin.saveConfig();
        restart();
        assertTrue(flow(Material.OAK_TRAPDOOR, true, true));
        int dropped = stringDropped();
        // Even with the bounds in reverse order, the drop falls between them: 2 or 3.
        assertTrue(dropped == 2 || dropped == 3, "dropped " + dropped);
    }
}
