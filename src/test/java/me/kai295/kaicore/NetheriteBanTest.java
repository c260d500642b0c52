/*
 * Checks the netherite ban: a right click on menu slot 19 opens a picker where slot 10 lists the
 * netherite sword, and a left click on slot 19 switches the ban on. While it is on, the sword's
 * smithing result is cleared and the player is told, while other netherite items pass. The list
 * and the switch are reloaded after a restart.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.junit.jupiter.api.Test;

/** Job 9: netherite ban. */
class NetheriteBanTest extends HostTest {

    /** The result the smithing table shows after the plug-in has seen it. */
    private ItemStack smith(Player player, Material upgraded) {
        // Fires PrepareSmithingEvent with a copy of the result and returns what the listeners
        // left; null means the result was cleared.
        SmithingInventory table = new SmithingInventory(player);
        table.setResult(new ItemStack(upgraded));
        InventoryView view = new InventoryView(player, table, "Upgrade Gear");
        return fire(new PrepareSmithingEvent(view, table.getResult().clone())).getResult();
    }

    @Test
    void bannedSmithingResultIsClearedWhileTheBanIsOn() throws Exception {
        Player steve = host.join("Steve", false);
        menu(admin);
        click(admin, 19, ClickType.RIGHT);
        click(admin, 10, ClickType.LEFT);
        assertEquals(List.of("NETHERITE_SWORD"), savedConfig().getStringList("netherite-ban.banned-items"));
        // Listing the item alone does not block it; the ban must also be switched on.
        assertNotNull(smith(steve, Material.NETHERITE_SWORD));

        menu(admin);
        click(admin, 19, ClickType.LEFT);
        assertEquals("[KaiCore] Ban Netherite enabled.", lastMessage(admin));
        assertNull(smith(steve, Material.NETHERITE_SWORD));
        assertEquals("[KaiCore] This netherite item is banned from smithing: Netherite Sword.", lastMessage(steve));
        assertNotNull(smith(steve, Material.NETHERITE_AXE));

        restart();
        // After a restart even the op admin is refused, so the list and the switch were both
        // reloaded.
        assertNull(smith(admin, Material.NETHERITE_SWORD));
    }
}
