/*
 * Checks that the Xaero minimap module reaches players through console tellraw commands, read back
 * from the host server's consoleCommands list. Each step notes that list's size first and then
 * compares just what was sent after it. Expected lines are built from the module's private payload
 * constants, so they follow the module's payload text.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import me.kai295.kaicore.xaero.XaeroForceDisablerModule;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.junit.jupiter.api.Test;

/** Job 23: Xaero minimap payloads by console tellraw, menu slot 42. */
class XaeroMinimapTest extends HostTest {

    /** The tellraw line the module builds for one of its payload constants. */
    private static String tellraw(Player p, String payloadField) throws Exception {
        // getDeclaredField with setAccessible reaches a private constant, and f.get(null) works
        // only because the field is static.
        Field f = XaeroForceDisablerModule.class.getDeclaredField(payloadField);
        f.setAccessible(true);
        // Rebuilds the exact console line, player name then the payload in double quotes, so any
        // change to how the module quotes it fails these tests.
        return "tellraw " + p.getName() + " \"" + f.get(null) + "\"";
    }

    private List<String> sentSince(int from) {
        // Copies the tail so commands appended to the live list later can't change what a test
        // already compared.
        return List.copyOf(host.server.consoleCommands.subList(from, host.server.consoleCommands.size()));
    }

    @Test
    void joinSendsResetAndTheMenuBanResendsToEveryone() throws Exception {
        Player steve = host.join("Steve", false);
        int n = host.server.consoleCommands.size();
        // Nineteen ticks send nothing and the twentieth sends the reset payload, which pins the
        // delay after a join to exactly 20 ticks.
        host.tick(19);
        assertEquals(n, host.server.consoleCommands.size());
        host.tick(1);
        assertTrue(sentSince(n).contains(tellraw(steve, "XAERO_RESET_PAYLOAD")));

        n = host.server.consoleCommands.size();
        menu(admin);
        click(admin, 42, ClickType.LEFT);
        assertTrue(savedConfig().getBoolean("minimap.ban-xaeros"));
        // Order matters: each player gets disable then fair, admin before Steve, so the button
        // resends both payloads to every online player in turn.
        assertEquals(List.of(tellraw(admin, "XAERO_DISABLE_PAYLOAD"), tellraw(admin, "XAERO_FAIR_PAYLOAD"),
                tellraw(steve, "XAERO_DISABLE_PAYLOAD"), tellraw(steve, "XAERO_FAIR_PAYLOAD")), sentSince(n));
    }

    @Test
    void bypassPermissionsAndFairModeChooseThePayloadOnWorldChange() throws Exception {
        plugin.getConfig().set("minimap.fair-mode", true);
        plugin.saveConfig();
        restart();
        Player steve = host.join("Steve", false);
        int n = host.server.consoleCommands.size();
        host.tick(20);
        assertEquals(List.of(tellraw(admin, "XAERO_FAIR_PAYLOAD"), tellraw(steve, "XAERO_FAIR_PAYLOAD")), sentSince(n));

        // With xaero.ignorefair, a world change followed by 20 ticks gives Steve the reset payload
        // in place of the fair one.
        steve.setPermission("xaero.ignorefair", true);
        n = host.server.consoleCommands.size();
        fire(new PlayerChangedWorldEvent(steve));
        host.tick(20);
        assertEquals(List.of(tellraw(steve, "XAERO_RESET_PAYLOAD")), sentSince(n));

        menu(admin);
        steve.setPermission("xaero.ignorefair", false);
        steve.setPermission("xaero.ignoredisable", true);
        n = host.server.consoleCommands.size();
        click(admin, 42, ClickType.LEFT);
        // With only xaero.ignoredisable, Steve is skipped for disable but still gets fair, because
        // fair mode stays on from the saved config.
        assertEquals(List.of(tellraw(admin, "XAERO_DISABLE_PAYLOAD"), tellraw(admin, "XAERO_FAIR_PAYLOAD"),
                tellraw(steve, "XAERO_FAIR_PAYLOAD")), sentSince(n));
    }
}
