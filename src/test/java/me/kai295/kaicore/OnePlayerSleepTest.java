/*
 * Tests the one-player-sleep toggle behind admin menu slot 34. While it is off, a lone sleeper
 * leaves the overworld night alone. Turning it on sets the overworld's sleeping-percentage rule to
 * 1, so one sleeper resets the time to 0 and is woken; turning it off again writes 100. The second
 * test shows that sleeping by day clears a storm, while sleeping in the nether leaves that world's
 * time alone.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult;
import org.junit.jupiter.api.Test;

/** Job 18: one-player sleep. */
class OnePlayerSleepTest extends HostTest {

    /** The game's bed entry: the event, then the player lies down; then the listener's poll. */
    private void sleep() {
        fire(new PlayerBedEnterEvent(admin, BedEnterResult.OK));
        admin.setSleeping(true);
        // The assertions come only after ten ticks, so a change that lands on a later tick is
        // still seen.
        host.tick(10);
    }

    private void turnOn() {
        menu(admin);
        click(admin, 34, ClickType.LEFT);
    }

    @Test
    void oneSleeperEndsTheNightOnceTurnedOn() {
        host.world.setTime(18000);
        sleep();
        assertEquals(18000, host.world.getTime());
        // Wakes the admin so the next sleep() starts from an awake player.
        admin.wakeup(false);

        turnOn();
        assertEquals("[KaiCore] One player sleep enabled.", lastMessage(admin));
        assertEquals(1, host.world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        // The nether's rule stays null, so the toggle writes the rule in the overworld only.
        assertNull(host.nether.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        sleep();
        // With the rule at 1, one sleeper out of one is enough: 18000 becomes 0.
        assertEquals(0, host.world.getTime());
        assertFalse(admin.isSleeping());

        // Clicking the same slot again flips the setting back off.
        turnOn();
        assertEquals("[KaiCore] One player sleep disabled.", lastMessage(admin));
        assertEquals(100, host.world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
    }

    @Test
    void stormEndsByDayButNotOutsideTheOverworld() {
        turnOn();
        host.world.setTime(6000);
        host.world.setStorm(true);
        sleep();
        assertFalse(host.world.hasStorm());
        admin.wakeup(false);

        admin.teleport(new Location(host.nether, 0, 64, 0));
        host.nether.setTime(18000);
        sleep();
        // The nether time stays at 18000, so no night skip happens outside the overworld.
        assertEquals(18000, host.nether.getTime());
    }
}
