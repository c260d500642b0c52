/*
 * Follows one ban from menu to effect: slot 22 starts a chat search and the diamond sword is
 * picked from the results. Slot 12 of the restriction screen sets drop blocking, and slot 49 saves
 * it under items.DIAMOND_SWORD. A non-op player's drop is then cancelled with a message.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import me.kai295.kaicore.ui.RestrictionGui;
import me.kai295.kaicore.ui.SearchResultsGui;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 3: the item banlist, from the menu search to RestrictionListener. */
class ItemBanlistTest extends HostTest {

    @Test
    void searchPickToggleSaveThenDroppingIsBlocked() {
        menu(admin);
        click(admin, 22, ClickType.LEFT);
        host.chat(admin, "sword");
        // The tick lets the search reply open the results screen before its title is checked.
        host.tick(1);
        assertTrue(admin.getOpenInventory().getTitle().startsWith(SearchResultsGui.TITLE_PREFIX));
        click(admin, resultSlot(Material.DIAMOND_SWORD), ClickType.LEFT);
        assertTrue(admin.getOpenInventory().getTitle().startsWith(RestrictionGui.TITLE_PREFIX));
        click(admin, 12, ClickType.LEFT);
        click(admin, 49, ClickType.LEFT);
        assertTrue(savedConfig().getBoolean("items.DIAMOND_SWORD.BLOCK_DROPPING"));

        Player player = host.join("Player", false);
        PlayerDropItemEvent drop = fire(new PlayerDropItemEvent(player, new Item(new ItemStack(Material.DIAMOND_SWORD))));
        assertTrue(drop.isCancelled());
        assertEquals("[KaiCore] You cannot drop this item.", lastMessage(player));
        // The admin, who joined as op, drops the same sword without being stopped.
        assertFalse(fire(new PlayerDropItemEvent(admin, new Item(new ItemStack(Material.DIAMOND_SWORD)))).isCancelled());
    }
}
