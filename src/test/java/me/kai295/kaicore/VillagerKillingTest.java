/*
 * Tests villager protection, which by default covers every villager. villager() places a villager
 * of a given profession in the overworld. hitCancelled() sends a melee hit from the admin. Menu
 * slot 32 turns the ban off with a left click and switches the type to EMPLOYED with a right
 * click. A protected villager also has its burn cancelled and its fire ticks cleared, and arrows
 * bounce back off it.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 16: villager killing protection (config default: ban on, ALL). */
class VillagerKillingTest extends HostTest {

    private Villager villager(Villager.Profession profession) {
        Villager v = new Villager();
        v.setProfession(profession);
        // The villager is moved to a fixed spot in the overworld before any event is fired.
        v.teleport(new Location(host.world, 5, 64, 5));
        return v;
    }

    private boolean hitCancelled(Entity victim) {
        return fire(new EntityDamageByEntityEvent(victim, DamageCause.ENTITY_ATTACK, 4, admin)).isCancelled();
    }

    @Test
    void protectsEveryVillagerUntilTheBanIsToggledOff() {
        Villager jobless = villager(Villager.Profession.NONE);
        // Under the default type, a villager with no job is protected.
        assertTrue(hitCancelled(jobless));

        menu(admin);
        click(admin, 32, ClickType.LEFT);
        assertEquals("[KaiCore] Villager killing protection: disabled.", lastMessage(admin));
        // The default of true means this passes only if false was really written.
        assertFalse(savedConfig().getBoolean("villager-killing.ban-killing-villagers", true));
        assertFalse(hitCancelled(jobless));
    }

    @Test
    void employedModeProtectsOnlyVillagersWithAJob() {
        menu(admin);
        click(admin, 32, ClickType.RIGHT);
        assertEquals("EMPLOYED", savedConfig().getString("villager-killing.type"));

        // In EMPLOYED mode a jobless villager can be hit, while a farmer cannot.
        assertFalse(hitCancelled(villager(Villager.Profession.NONE)));
        assertTrue(hitCancelled(villager(Villager.Profession.FARMER)));
    }

    @Test
    void protectedVillagerDoesNotBurnAndArrowsBounce() {
        Villager v = villager(Villager.Profession.NONE);
        v.setFireTicks(100);
        assertTrue(fire(new EntityDamageEvent(v, DamageCause.FIRE_TICK, 1)).isCancelled());
        // A cancelled fire-tick hit also clears the 100 fire ticks to 0.
        assertEquals(0, v.getFireTicks());
        assertTrue(fire(new EntityCombustEvent(v, 8)).isCancelled());

        Arrow arrow = new Arrow();
        arrow.setShooter(admin);
        arrow.teleport(new Location(host.world, 4, 65, 5));
        // The arrow starts at x=4, one block from the villager at x=5, moving (1, -0.5, 0).
        arrow.setVelocity(new Vector(1, -0.5, 0));
        assertTrue(fire(new EntityDamageByEntityEvent(v, DamageCause.PROJECTILE, 6, arrow)).isCancelled());
        // The velocity is reversed: (1, -0.5) becomes (-1, 0.5).
        assertEquals(-1, arrow.getVelocity().getX(), 1e-9);
        assertEquals(0.5, arrow.getVelocity().getY(), 1e-9);
        // The arrow is also moved back, to below x=4.
        assertTrue(arrow.getLocation().getX() < 4);
    }
}
