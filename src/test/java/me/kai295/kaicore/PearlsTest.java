/*
 * Tests the ender pearl ban that admin menu slot 31 turns on. use() puts a pearl in the chosen
 * hand and sends an interaction. launch() fires a launch event for a pearl with or without the
 * admin as shooter. Both return true when the plugin refuses the action. Left clicks and
 * shooterless pearls must pass, and the warning is sent once even across two blocked right clicks.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EnderPearl;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 15: pearls. */
class PearlsTest extends HostTest {

    /**
     * Sets the pearl into the named hand before interacting, so the hand read by the listener
     * holds the item.
     */
    private boolean use(Action action, EquipmentSlot hand) {
        ItemStack pearl = new ItemStack(Material.ENDER_PEARL);
        admin.getInventory().setItem(hand, pearl);
        return interact(admin, action, pearl, hand);
    }

    private boolean launch(boolean byPlayer) {
        EnderPearl pearl = new EnderPearl();
        // Leaving the shooter unset models a pearl that no player threw.
        if (byPlayer) pearl.setShooter(admin);
        return fire(new ProjectileLaunchEvent(pearl)).isCancelled();
    }

    @Test
    void bannedPearlsCannotBeThrown() {
        menu(admin);
        click(admin, 31, ClickType.LEFT);
        assertTrue(use(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
        assertEquals("[KaiCore] You can't throw ender pearls.", lastMessage(admin));
        assertTrue(launch(true));
    }

    @Test
    void onlyRightClicksAndPlayerLaunchesWhileBannedAreStoppedAndWarnedOnce() {
        // Before the ban is set, both paths pass.
        assertFalse(use(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
        assertFalse(launch(true));

        menu(admin);
        click(admin, 31, ClickType.LEFT);
        // Left clicks and shooterless launches pass even while the ban is on.
        assertFalse(use(Action.LEFT_CLICK_AIR, EquipmentSlot.HAND));
        assertFalse(launch(false));
        assertTrue(use(Action.RIGHT_CLICK_BLOCK, EquipmentSlot.OFF_HAND));
        assertTrue(use(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
        // The message is counted after stripping colour; two refused right clicks give a count of
        // 1.
        assertEquals(1, admin.messages.stream().map(ChatColor::stripColor).filter("[KaiCore] You can't throw ender pearls."::equals).count());
    }
}
