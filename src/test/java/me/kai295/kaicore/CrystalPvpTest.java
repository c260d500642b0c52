/*
 * Checks that left-clicking menu slot 33 toggles the saved crystal PvP ban. While the ban is on, a
 * crystal's explosion damage is cancelled only when the victim is a player.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Job 17: crystal pvp. */
class CrystalPvpTest extends HostTest {

    /**
     * Fires 12 explosion damage from a new crystal and reports whether a listener cancelled it.
     */
    private boolean blast(Entity victim) {
        return fire(new EntityDamageByEntityEvent(victim, DamageCause.ENTITY_EXPLOSION, 12, new EnderCrystal())).isCancelled();
    }

    @Test
    void bannedCrystalsCannotHurtPlayers() {
        menu(admin);
        click(admin, 33, ClickType.LEFT);
        assertTrue(savedConfig().getBoolean("crystal-pvp.ban"));
        assertTrue(blast(admin));
        // A non-player living entity still takes the damage.
        assertFalse(blast(new LivingEntity()));

        click(admin, 33, ClickType.LEFT);
        assertFalse(savedConfig().getBoolean("crystal-pvp.ban"));
        // The second click lifts the ban, and the same blast goes through.
        assertFalse(blast(admin));
    }
}
