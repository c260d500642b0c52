/*
 * Drives the combat feature through menu slot 37 and its options menu, then simulates fights with
 * fired events and ticks of the test host. Each test sets options by clicking numbered slots,
 * checks the saved config, tags players by firing damage events, and asserts on the messages,
 * cancellations, velocity and health that follow.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import me.kai295.kaicore.ui.CombatOptionsGui;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 19: combat tagging, menu slot 37 and its options GUI. */
class CombatTest extends HostTest {

    /**
     * A melee hit from attacker to victim. In the first test, both players end up restricted after
     * one such hit.
     */
    private void hit(Player victim, Player attacker, double damage) {
        fire(new EntityDamageByEntityEvent(victim, DamageCause.ENTITY_ATTACK, damage, attacker));
    }

    /**
     * A null view from openInventory is read as a refused open.
     */
    private boolean opens(Player p, Inventory inv) {
        return p.openInventory(inv) != null;
    }

    @Test
    void optionsBanStorageAndShowTimerThenLoggingOutIsAnnouncedAndTagsRunOut() throws Exception {
        menu(admin);
        click(admin, 37, ClickType.RIGHT);
        assertEquals(CombatOptionsGui.TITLE, admin.getOpenInventory().getTitle());
        // Three shift-right clicks on slot 10 bring the tag time to 1 second, and the clicks on
        // slots 11 and 13 set the other two options that the config checks confirm.
        for (int i = 0; i < 3; i++) click(admin, 10, ClickType.SHIFT_RIGHT);
        click(admin, 11, ClickType.LEFT);
        click(admin, 13, ClickType.LEFT);
        assertEquals(1, savedConfig().getInt("combat.tag-time-seconds"));
        assertTrue(savedConfig().getBoolean("combat.ban-restock-while-in-combat"));
        assertEquals("ACTIONBAR", savedConfig().getString("combat.timer-display"));
        admin.closeInventory();

        Player steve = host.join("Steve", false);
        hit(steve, admin, 2);
        // Steve, the victim, is now tagged, so a chest is refused with a message.
        assertFalse(opens(steve, new Inventory(null, InventoryType.CHEST, 27, "Chest")));
        assertEquals("You can't open storage while in combat.", lastMessage(steve));
        Inventory enderChest = new Inventory(null, InventoryType.ENDER_CHEST, 27, "Ender Chest");
        // The attacker is refused too, and an ender chest counts as storage.
        assertFalse(opens(admin, enderChest));

        // After 20 ticks the countdown appears on Steve's action bar, as the ACTIONBAR option
        // asks.
        host.tick(20);
        assertEquals("Combat \u2022 1s left", steve.actionBars.get(steve.actionBars.size() - 1));
        host.quit(steve);
        assertEquals("Steve logged out while in combat!", lastMessage(admin));

        // The test sleeps just over the 1-second tag time in real time, then ticks so the expiry
        // message is sent.
        Thread.sleep(1100);
        host.tick(20);
        assertEquals("Your safe to leave! your outside of combat", lastMessage(admin));
        // One more tick adds no message, so the release is announced only once.
        int n = admin.messages.size();
        host.tick(20);
        assertEquals(n, admin.messages.size());
        // Once the tag has run out, the same ender chest opens again.
        assertTrue(opens(admin, enderChest));
    }

    @Test
    void whileTaggedTradingElytraTridentsAndRiptideAreBlocked() {
        menu(admin);
        click(admin, 37, ClickType.RIGHT);
        // Three option toggles, then a hit by Steve on the admin, which leaves Steve restricted
        // below.
        click(admin, 11, ClickType.LEFT);
        click(admin, 14, ClickType.LEFT);
        click(admin, 16, ClickType.LEFT);
        admin.closeInventory();
        Player steve = host.join("Steve", false);
        hit(admin, steve, 1);

        assertFalse(opens(steve, new MerchantInventory(new Villager())));
        assertEquals("You can't trade while in combat.", lastMessage(steve));
        assertTrue(fire(new EntityToggleGlideEvent(steve, true)).isCancelled());
        assertEquals("You can't use Elytra while in combat.", lastMessage(steve));
        // Only starting a glide is blocked; stopping one is still allowed.
        assertFalse(fire(new EntityToggleGlideEvent(steve, false)).isCancelled());

        ItemStack trident = new ItemStack(Material.TRIDENT);
        steve.getInventory().setItemInMainHand(trident);
        // The trident right click is refused with a message, and the launch event below is also
        // cancelled.
        assertTrue(interact(steve, Action.RIGHT_CLICK_AIR, trident, EquipmentSlot.HAND));
        assertEquals("You can't throw a trident while in combat.", lastMessage(steve));
        Trident thrown = new Trident();
        thrown.setShooter(steve);
        assertTrue(fire(new ProjectileLaunchEvent(thrown)).isCancelled());

        trident.addEnchantment(Enchantment.RIPTIDE, 3);
        // Velocity is set before the riptide event so the next tick can show that it was cleared.
        steve.setVelocity(new Vector(2, 1, 2));
        assertTrue(fire(new PlayerRiptideEvent(steve, trident)).isCancelled());
        assertEquals("You can't use Riptide while in combat.", lastMessage(steve));
        host.tick(1);
        // A blocked riptide also leaves Steve with zero velocity after the next tick.
        assertEquals(0, steve.getVelocity().length());

        // A blocked riptide click, then a new fight elsewhere: a riptide there is not sent back.
        steve.getInventory().setItemInMainHand(trident);
        assertTrue(interact(steve, Action.RIGHT_CLICK_AIR, trident, EquipmentSlot.HAND));
        assertEquals("You can't use Riptide while in combat.", lastMessage(steve));
        // Steve dies and is moved to x 40 before a new hit tags him again. The check below then
        // expects him to stay at 40.
        fire(new PlayerDeathEvent(steve, new ArrayList<>(), "Steve died"));
        steve.teleport(new Location(host.world, 40, 64, 40));
        hit(admin, steve, 1);
        fire(new PlayerRiptideEvent(steve, trident));
        host.tick(1);
        assertEquals(40, steve.getLocation().getX());
    }

    @Test
    void killPunishmentWeakOrRangedHitsAndTheMenuSwitch() {
        menu(admin);
        click(admin, 37, ClickType.RIGHT);
        click(admin, 12, ClickType.LEFT);
        assertEquals("KILL", savedConfig().getString("combat.combat-log-punishment"));
        admin.closeInventory();

        Player steve = host.join("Steve", false);
        // Neither the 0.5-damage melee hit nor the arrow leads to punishment: Steve quits with
        // health 20 even though the punishment is set to KILL.
        hit(steve, admin, 0.5);
        Arrow arrow = new Arrow();
        arrow.setShooter(admin);
        fire(new EntityDamageByEntityEvent(steve, DamageCause.PROJECTILE, 5, arrow));
        host.quit(steve);
        assertEquals(20, steve.getHealth());

        Player alex = host.join("Alex", false);
        // A 1-damage melee hit is enough, and logging out then leaves Alex at 0 health.
        hit(alex, admin, 1);
        host.quit(alex);
        assertEquals(0, alex.getHealth());

        menu(admin);
        // A left click on slot 37 turns the whole system off, while the right clicks above opened
        // its options.
        click(admin, 37, ClickType.LEFT);
        assertEquals("[KaiCore] Combat system disabled.", lastMessage(admin));
        assertFalse(savedConfig().getBoolean("combat.enabled"));
        Player bob = host.join("Bob", false);
        // With the system off, even a 5-damage hit leaves Bob unpunished on logout.
        hit(bob, admin, 5);
        host.quit(bob);
        assertEquals(20, bob.getHealth());
    }
}
