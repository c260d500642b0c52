/*
 * Checks that the /end command and menu slot 41 decide whether players may reach the Nether and
 * the End. Each test changes the setting as the admin and checks the chat reply and the value
 * written to config.yml. It then fires teleports or portal events and checks whether the plug-in
 * cancelled them. The server, admin and helpers come from HostTest, which starts a fresh server
 * for each test.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.Test;

/** Job 22: Nether and End access, menu slot 41 and /end. */
class DimensionsTest extends HostTest {

    /**
     * A fixed point at y 64 in the given world; only the world of a target matters here, so the
     * coordinates never change.
     */
    private Location at(World w) { return new Location(w, 0, 64, 0); }

    @Test
    void endCommandOpensAndClosesTheEndForTeleports() {
        Player steve = host.join("Steve", false);
        // Steve joined without op, so the command is refused and the End stays closed, which is
        // also how a fresh server starts.
        assertFalse(host.command(steve, "/end open"));
        assertFalse(plugin.getDimensionsManager().isEndAllowed());

        host.command(admin, "/end open");
        assertEquals("[KaiCore] End enabled.", lastMessage(admin));
        assertTrue(savedConfig().getBoolean("dimensions.allow-end"));
        // With the End open, the teleport succeeds and moves Steve there; he is then sent back to
        // the main world so the closed case starts from outside the End.
        assertTrue(steve.teleport(at(host.end)));
        assertSame(host.end, steve.getWorld());
        steve.teleport(at(host.world));

        host.command(admin, "/end close");
        assertEquals("[KaiCore] End disabled.", lastMessage(admin));
        assertFalse(savedConfig().getBoolean("dimensions.allow-end"));
        // Once closed, teleport returns false, Steve stays in the main world and is told why.
        assertFalse(steve.teleport(at(host.end)));
        assertSame(host.world, steve.getWorld());
        assertEquals("The End is currently closed. You cannot enter (including via ender pearl).", lastMessage(steve));

        // With no argument the command prints usage together with the current state, and tab
        // completion narrows the subcommands to those starting with "o".
        host.command(admin, "/end");
        assertEquals("[KaiCore] Usage: /end <open|close>. The End is currently closed.", lastMessage(admin));
        assertEquals(List.of("open"), host.server.tabComplete(admin, "end o"));
    }

    @Test
    void menuClosesTheNetherAndOpensTheEndForPortalsAndPearls() {
        menu(admin);
        // A left click on slot 41 flips the Nether, which starts allowed, so one click disables it
        // and saves false.
        click(admin, 41, ClickType.LEFT);
        assertEquals("[KaiCore] Nether disabled.", lastMessage(admin));
        assertFalse(savedConfig().getBoolean("dimensions.allow-nether"));

        PlayerPortalEvent portal = fire(new PlayerPortalEvent(admin, at(host.nether), TeleportCause.NETHER_PORTAL));
        assertTrue(portal.isCancelled());
        assertEquals("The Nether is currently closed. You cannot enter.", lastMessage(admin));
        // A pearl thrown by the admin is refused the Nether portal and its shooter gets the
        // portal/pearl message; an arrow with the same shooter passes, so the block covers pearls,
        // not every projectile.
        EnderPearl pearl = new EnderPearl();
        pearl.setShooter(admin);
        assertTrue(fire(new EntityPortalEvent(pearl, at(host.nether))).isCancelled());
        assertEquals("The Nether is currently closed. You cannot travel via portal/pearl.", lastMessage(admin));
        Arrow arrow = new Arrow();
        arrow.setShooter(admin);
        assertFalse(fire(new EntityPortalEvent(arrow, at(host.nether))).isCancelled());

        // The End is still closed from the start, so both the player portal and the pearl are
        // cancelled, each with its own message.
        assertTrue(fire(new PlayerPortalEvent(admin, at(host.end), TeleportCause.END_PORTAL)).isCancelled());
        assertEquals("The End is currently closed. You cannot enter.", lastMessage(admin));
        assertTrue(fire(new EntityPortalEvent(pearl, at(host.end))).isCancelled());
        assertEquals("The End is currently closed. You cannot pearl through the End portal.", lastMessage(admin));

        // A right click flips the End on and saves it, after which the same End portal event goes
        // through.
        click(admin, 41, ClickType.RIGHT);
        assertTrue(savedConfig().getBoolean("dimensions.allow-end"));
        assertFalse(fire(new PlayerPortalEvent(admin, at(host.end), TeleportCause.END_PORTAL)).isCancelled());
    }
}
