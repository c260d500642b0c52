/*
 * Tests the weapon cooldown screens opened from admin menu slot 50 and the cooldowns they enforce.
 * Each test sets a value of 0.5 seconds through the screens, waits 40 ticks, reads the saved
 * config, then shows that a first use by a player passes and a second is refused with a message.
 * hit() has an attacker strike steve with a chosen main-hand weapon, launch() fires a launch event
 * for a projectile, and title() gives the open screen's title without colour.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.event.player.PlayerArmSwingEvent;
import me.kai295.kaicore.cooldowns.LungeCooldownGui;
import me.kai295.kaicore.cooldowns.SpearCooldownsMenuGui;
import me.kai295.kaicore.cooldowns.SpearMeleeCooldownGui;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 25: weapon cooldown GUIs (menu slot 50) and the cooldowns they enforce. */
class WeaponCooldownsTest extends HostTest {

    /**
     * steve is the second player, joined at the start of each test and used as a victim or user.
     */
    private Player steve;

    private boolean hit(Player attacker, Material weapon) {
        attacker.getInventory().setItemInMainHand(new ItemStack(weapon));
        // The weapon is put in the attacker's main hand before the damage event, so the listener
        // can tell which cooldown applies.
        return fire(new EntityDamageByEntityEvent(steve, DamageCause.ENTITY_ATTACK, 5, attacker)).isCancelled();
    }

    private boolean launch(Projectile p, Player shooter) {
        p.setShooter(shooter);
        return fire(new ProjectileLaunchEvent(p)).isCancelled();
    }

    private String title() {
        return ChatColor.stripColor(admin.getOpenInventory().getTitle());
    }

    @Test
    void maceCooldownSetOnThePageBlocksASecondHit() throws Exception {
        steve = host.join("Steve", false);
        menu(admin);
        click(admin, 50, ClickType.LEFT);
        // Slot 50 opens a screen whose title ends with " 2/2)".
        assertTrue(title().endsWith(" 2/2)"), title());
        click(admin, 11, ClickType.LEFT);
        host.tick(40);
        // The saved value is checked only after 40 ticks have passed.
        assertEquals(0.5, savedConfig().getDouble("weapon-cooldowns.mace"));

        assertFalse(hit(admin, Material.MACE));
        // 0.5 seconds at 20 ticks per second gives a 10-tick item cooldown.
        assertEquals(10, admin.getCooldown(Material.MACE));
        assertTrue(hit(admin, Material.MACE));
        assertEquals("Your on mace cooldown! for 0.5", lastMessage(admin));
    }

    @Test
    void spearMeleeAndLungeScreensSetTheSpearCooldowns() throws Exception {
        steve = host.join("Steve", false);
        menu(admin);
        click(admin, 50, ClickType.LEFT);
        click(admin, 10, ClickType.LEFT);
        assertEquals(ChatColor.stripColor(SpearCooldownsMenuGui.TITLE), title());
        click(admin, 20, ClickType.LEFT);
        assertEquals(ChatColor.stripColor(SpearMeleeCooldownGui.TITLE), title());
        // After two left clicks and one right click on slot 22, the spear value is saved as 0.5.
        click(admin, 22, ClickType.LEFT);
        click(admin, 22, ClickType.LEFT);
        click(admin, 22, ClickType.RIGHT);
        // By the saved result, slot 31 leaves spear-blocks.melee false.
        click(admin, 31, ClickType.LEFT);
        // Slot 49 leaves the melee screen, and slot 24 then opens the lunge screen.
        click(admin, 49, ClickType.LEFT);
        click(admin, 24, ClickType.LEFT);
        assertEquals(ChatColor.stripColor(LungeCooldownGui.TITLE), title());
        click(admin, 22, ClickType.LEFT);
        host.tick(40);
        assertEquals(0.5, savedConfig().getDouble("weapon-cooldowns.spear"));
        assertFalse(savedConfig().getBoolean("weapon-cooldowns.spear-blocks.melee"));
        assertEquals(0.5, savedConfig().getDouble("weapon-cooldowns.lunge"));

        assertFalse(hit(admin, Material.TRIDENT));
        // With melee blocking off, two trident hits in a row both pass.
        assertFalse(hit(admin, Material.TRIDENT));
        // A throw right after those hits is refused with the spear message.
        assertTrue(launch(new Trident(), admin));
        assertEquals("Your on spear cooldown! for 0.5", lastMessage(admin));

        ItemStack lunge = new ItemStack(Material.TRIDENT);
        lunge.addEnchantment(Enchantment.LUNGE, 1);
        steve.getInventory().setItemInMainHand(lunge);
        fire(new PlayerArmSwingEvent(steve, EquipmentSlot.HAND));
        // The two swings are 110 ms apart in real time, and the second has a velocity of (1, 0.5,
        // 1) set before it.
        Thread.sleep(110);
        steve.setVelocity(new Vector(1, 0.5, 1));
        fire(new PlayerArmSwingEvent(steve, EquipmentSlot.HAND));
        assertEquals("Your on lunge cooldown! for 0.5", lastMessage(steve));
        // The refused lunge has its x velocity set to 0.
        assertEquals(0, steve.getVelocity().getX());
    }

    @Test
    void shieldPearlWindChargeRiptideAndAppleCooldownsBlockASecondUse() throws Exception {
        steve = host.join("Steve", false);
        menu(admin);
        click(admin, 50, ClickType.LEFT);
        // Slots 12 to 16 are each clicked once, giving the five values checked below 0.5 each.
        for (int slot = 12; slot <= 16; slot++) click(admin, slot, ClickType.LEFT);
        host.tick(40);
        for (String key : new String[] {"shield", "ender-pearl", "wind-charge", "riptide", "enchanted-apple"}) {
            assertEquals(0.5, savedConfig().getDouble("weapon-cooldowns." + key), key);
        }

        assertFalse(launch(new EnderPearl(), steve));
        assertFalse(launch(new WindCharge(), steve));
        // The 10-tick pearl cooldown is read after one tick has passed.
        host.tick(1);
        assertEquals(10, steve.getCooldown(Material.ENDER_PEARL));
        assertTrue(launch(new EnderPearl(), steve));
        assertEquals("Your on ender pearl cooldown! for 0.5", lastMessage(steve));
        assertTrue(launch(new WindCharge(), steve));
        assertEquals("Your on wind charge cooldown! for 0.5", lastMessage(steve));

        ItemStack riptide = new ItemStack(Material.TRIDENT);
        riptide.addEnchantment(Enchantment.RIPTIDE, 3);
        assertFalse(fire(new PlayerRiptideEvent(steve, riptide)).isCancelled());
        assertTrue(fire(new PlayerRiptideEvent(steve, riptide)).isCancelled());
        assertEquals("Your on riptide cooldown! for 0.5", lastMessage(steve));

        ItemStack apple = new ItemStack(Material.ENCHANTED_GOLDEN_APPLE);
        assertFalse(fire(new PlayerItemConsumeEvent(steve, apple, EquipmentSlot.HAND)).isCancelled());
        assertTrue(fire(new PlayerItemConsumeEvent(steve, apple, EquipmentSlot.HAND)).isCancelled());
        assertEquals("Your on enchanted apple cooldown! for 0.5", lastMessage(steve));
        // A plain golden apple is not under the enchanted apple cooldown.
        assertFalse(fire(new PlayerItemConsumeEvent(steve, new ItemStack(Material.GOLDEN_APPLE), EquipmentSlot.HAND)).isCancelled());

        ItemStack shield = new ItemStack(Material.SHIELD);
        steve.getInventory().setItemInOffHand(shield);
        steve.setBlocking(true);
        // The axe hit lands while steve is blocking with the shield in the off hand.
        hit(admin, Material.IRON_AXE);
        host.tick(1);
        // After one tick, raising the shield is refused with the shield message.
        assertTrue(interact(steve, Action.RIGHT_CLICK_AIR, shield, EquipmentSlot.OFF_HAND));
        assertEquals("Your on shield cooldown! for 0.5", lastMessage(steve));
    }
}
