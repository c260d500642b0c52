/*
 * Tests the PvP toggle on admin menu slot 21. Turning it off clears PvP and the PVP game rule in
 * every world, saves pvp.enabled as false, and cancels player-on-player hits. While it is off,
 * hits count only when the victim is a player and the damager is a player or a projectile a player
 * shot.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Job 11: PvP toggle. */
class PvpTest extends HostTest {

    private boolean hitCancelled(Entity victim, Entity damager) {
        // Arrows are sent with PROJECTILE as the cause and anything else with ENTITY_ATTACK,
        // matching how each kind of damage reaches the listener.
        DamageCause cause = damager instanceof Arrow ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
        return fire(new EntityDamageByEntityEvent(victim, cause, 4, damager)).isCancelled();
    }

    @Test
    void toggleSetsEveryWorldAndCancelsPlayerHitsWhileOff() {
        Player bob = host.join("Bob", false);
        menu(admin);
        click(admin, 21, ClickType.LEFT);

        // The default of true means a missing key would fail this check, so the value must really
        // be saved as false.
        assertFalse(savedConfig().getBoolean("pvp.enabled", true));
        for (World w : host.server.getWorlds()) {
            assertFalse(w.getPVP());
            assertEquals(false, w.getGameRuleValue(GameRule.PVP));
        }
        assertTrue(hitCancelled(bob, admin));

        // A second click turns PvP back on, and the same hit then passes.
        click(admin, 21, ClickType.LEFT);
        assertTrue(host.world.getPVP());
        assertFalse(hitCancelled(bob, admin));
    }

    @Test
    void whileOffOnlyPlayerShotProjectilesAndPlayerVictimsCount() {
        Player bob = host.join("Bob", false);
        menu(admin);
        click(admin, 21, ClickType.LEFT);

        Arrow shot = new Arrow();
        shot.setShooter(admin);
        assertTrue(hitCancelled(bob, shot));
        Arrow mobShot = new Arrow();
        mobShot.setShooter(new LivingEntity());
        // An arrow shot by a non-player entity is not cancelled.
        assertFalse(hitCancelled(bob, mobShot));
        // A non-player victim is not protected, even from a player.
        assertFalse(hitCancelled(new LivingEntity(), admin));
    }
}
