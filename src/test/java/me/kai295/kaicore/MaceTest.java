/*
 * Checks the mace rules from menu slot 29: a left click enables one-time crafting and a right
 * click the ban. table() opens a workbench showing a mace and fires the prepare event so the
 * plug-in can clear the result. Clicking raw slot 0 then tries to take that result. The ban also
 * removes maces on an inventory click, on join and on a later periodic check, and cancels picking
 * them up.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

/** Job 13: mace one-time craft and ban. */
class MaceTest extends HostTest {

    /** A crafting table whose grid makes a mace: the result as the prepare event left it. */
    private CraftingInventory table() {
        // Clears the cursor so a mace taken earlier does not affect the next click.
        admin.setItemOnCursor(null);
        CraftingInventory table = new CraftingInventory(null, InventoryType.WORKBENCH);
        admin.openInventory(table);
        table.setResult(new ItemStack(Material.MACE));
        // The prepare event sees the result set just before, as if the grid held a mace recipe.
        fire(new PrepareItemCraftEvent(admin.getOpenInventory()));
        return table;
    }

    @Test
    void oneTimeCraftAllowsOnlyTheFirstMace() {
        menu(admin);
        click(admin, 29, ClickType.LEFT);
        assertTrue(savedConfig().getBoolean("mace.one-time-craft.enabled"));

        assertEquals(Material.MACE, table().getResult().getType());
        // The first craft goes through, puts the mace on the cursor and marks the craft consumed
        // in config.
        assertFalse(click(admin, 0, ClickType.LEFT).isCancelled());
        assertEquals(Material.MACE, admin.getItemOnCursor().getType());
        assertEquals("[KaiCore] You have crafted the only Mace on this server!", lastMessage(admin));
        assertTrue(savedConfig().getBoolean("mace.one-time-craft.consumed"));

        // After that, the prepare event clears the result, and a result put back by hand is still
        // refused on the click.
        CraftingInventory again = table();
        assertNull(again.getResult());
        again.setResult(new ItemStack(Material.MACE));
        assertTrue(click(admin, 0, ClickType.LEFT).isCancelled());
        assertEquals("[KaiCore] The Mace can only be crafted once on this server.", lastMessage(admin));
    }

    @Test
    void banBlocksCraftingAndPurgesMaces() {
        menu(admin);
        click(admin, 29, ClickType.LEFT);
        // With both options on, the ban refuses the craft without using up the one-time craft.
        click(admin, 29, ClickType.RIGHT);
        assertTrue(savedConfig().getBoolean("mace.ban"));

        CraftingInventory table = table();
        assertNull(table.getResult());
        table.setResult(new ItemStack(Material.MACE));
        assertTrue(click(admin, 0, ClickType.LEFT).isCancelled());
        assertEquals("[KaiCore] The Mace is banned.", lastMessage(admin));
        assertFalse(savedConfig().getBoolean("mace.one-time-craft.consumed"));
        admin.closeInventory();

        PlayerInventory inv = admin.getInventory();
        inv.setItem(0, new ItemStack(Material.MACE));
        // After closing, the open view is the player's own, where raw slot 36 is hotbar slot 0;
        // the click is cancelled and the mace removed.
        assertTrue(click(admin, 36, ClickType.LEFT).isCancelled());
        assertFalse(inv.contains(Material.MACE));
        assertEquals("[KaiCore] The Mace is banned and was removed from your inventory.", lastMessage(admin));

        inv.setItemInOffHand(new ItemStack(Material.MACE));
        fire(new PlayerJoinEvent(admin));
        assertFalse(inv.contains(Material.MACE));

        inv.setItem(9, new ItemStack(Material.MACE));
        // 200 ticks let the periodic check clear a mace placed in slot 9 without any event.
        host.tick(200);
        assertFalse(inv.contains(Material.MACE));

        Item ground = host.world.dropItem(admin.getLocation(), new ItemStack(Material.MACE));
        assertTrue(fire(new PlayerPickupItemEvent(admin, ground)).isCancelled());
    }
}
