/*
 * Checks that menu slot 25 turns the locator bar off, reports it, saves false and sets the
 * LOCATOR_BAR game rule to false in every loaded world.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Job 12: locator bar game rule in every world (stand-in reports 1.21.8). */
class LocatorBarTest extends HostTest {

    @Test
    void toggleSetsLocatorBarRuleInEveryWorld() {
        menu(admin);
        click(admin, 25, ClickType.LEFT);

        assertEquals("[KaiCore] Locator Bar disabled.", lastMessage(admin));
        assertFalse(savedConfig().getBoolean("locator-bar.enabled", true));
        // The world name is the assertion message, so a failure names the world whose rule was not
        // changed.
        for (World w : host.server.getWorlds()) assertEquals(false, w.getGameRuleValue(GameRule.LOCATOR_BAR), w.getName());
    }
}
