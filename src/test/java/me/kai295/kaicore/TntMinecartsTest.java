/*
 * Tests the TNT minecart ban, which is on by default. place() right-clicks a block holding a TNT
 * minecart. craft() puts a result in a workbench, fires the prepare event and returns whatever
 * result is left, so null means the plugin cleared it. Clicking admin menu slot 43 saves the ban
 * as off, after which placing and crafting both work.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 24: TNT minecarts. */
class TntMinecartsTest extends HostTest {

    private boolean place() {
        ItemStack cart = new ItemStack(Material.TNT_MINECART);
        admin.getInventory().setItemInMainHand(cart);
        // The minecart is both in the main hand and the event's item, so the check sees it either
        // way.
        return fire(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, cart, EquipmentSlot.HAND)).isCancelled();
    }

    private ItemStack craft(Material result) {
        CraftingInventory table = new CraftingInventory(null, InventoryType.WORKBENCH);
        admin.openInventory(table);
        table.setResult(new ItemStack(result));
        // The prepare event is fired on the open view, so the plugin sees the workbench that was
        // just set up.
        fire(new PrepareItemCraftEvent(admin.getOpenInventory()));
        admin.closeInventory();
        // The result is read after closing, and holds what the plugin left in place.
        return table.getResult();
    }

    @Test
    void bannedByDefaultUntilAllowedInTheMenu() {
        assertTrue(place());
        assertEquals("[KaiCore] TNT minecarts are banned.", lastMessage(admin));
        assertNull(craft(Material.TNT_MINECART));
        // Other crafts such as a mace keep their result.
        assertEquals(Material.MACE, craft(Material.MACE).getType());

        menu(admin);
        click(admin, 43, ClickType.LEFT);
        assertFalse(savedConfig().getBoolean("tnt-minecarts.ban"));
        assertFalse(place());
        assertEquals(Material.TNT_MINECART, craft(Material.TNT_MINECART).getType());
    }
}
