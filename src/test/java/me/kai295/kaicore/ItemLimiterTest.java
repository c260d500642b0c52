/*
 * Checks the item limiter: a right click on menu slot 23 starts a chat search, and picking a
 * result opens the amount screen. There, three clicks on slot 22 give a limit of 3. Pickups and
 * shift-clicks above the limit are cut to it and the rest is dropped into the world, and extra
 * items are trimmed when an inventory closes. The limit survives a restart.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.kai295.kaicore.ui.ItemLimiterAmountGui;
import me.kai295.kaicore.ui.SearchResultsGui;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 4: the item limiter, from the menu pick to the pickup, shift-click and close rules. */
class ItemLimiterTest extends HostTest {

    /**
     * The query is answered in chat; the tick lets the results open before the item's slot is
     * looked up.
     */
    private void pick(String query, Material type) {
        menu(admin);
        click(admin, 23, ClickType.RIGHT);
        host.chat(admin, query);
        host.tick(1);
        click(admin, resultSlot(type), ClickType.LEFT);
    }

    /**
     * Sums the amounts of one type over every inventory slot.
     */
    private int count(Player player, Material type) {
        int n = 0;
        for (ItemStack s : player.getInventory().getContents()) if (s != null && s.getType() == type) n += s.getAmount();
        return n;
    }

    /**
     * Sums the amounts of item entities of the type lying in the main world, which is where the
     * limiter's excess lands.
     */
    private long dropped(Material type) {
        return host.world.getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == type)
                .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum();
    }

    /**
     * The limit is saved as the first entry of item-limiter.items; closing the inventory ends the
     * setup.
     */
    private void limitDiamondsTo3() {
        menu(admin);
        click(admin, 23, ClickType.LEFT);
        pick("diamond", Material.DIAMOND);
        assertTrue(admin.getOpenInventory().getTitle().startsWith(ItemLimiterAmountGui.TITLE_PREFIX));
        for (int i = 0; i < 3; i++) click(admin, 22, ClickType.LEFT);
        admin.closeInventory();
    }

    @Test
    void pickupAboveTheLimitIsCutAndTheRestDropped() {
        limitDiamondsTo3();
        assertEquals(3, savedConfig().getInt("item-limiter.items.0.limit"));

        Player player = host.join("Player", false);
        // Holding 2 with a limit of 3 leaves room for 1 of the 5 on the ground, so the pickup is
        // cancelled, the player ends with 3, 4 are dropped and one message is sent.
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 2));
        Item ground = new Item(new ItemStack(Material.DIAMOND, 5));
        ground.teleport(player.getLocation());
        assertTrue(fire(new EntityPickupItemEvent(player, ground)).isCancelled());
        assertEquals(3, count(player, Material.DIAMOND));
        assertEquals(4, dropped(Material.DIAMOND));
        assertEquals(1, player.messages.size());
    }

    @Test
    void shiftClickCloseTrimAndRestart() throws Exception {
        limitDiamondsTo3();
        Player player = host.join("Player", false);
        Inventory chest = new Inventory(null, 27, "Chest");
        chest.setItem(0, new ItemStack(Material.DIAMOND, 10));
        player.openInventory(chest);
        // Shift-clicking 10 diamonds out of a chest empties that slot, gives the player 3 and
        // drops the other 7 instead of leaving them in the chest.
        assertTrue(host.click(player, 0, ClickType.SHIFT_LEFT, -1).isCancelled());
        assertNull(chest.getItem(0));
        assertEquals(3, count(player, Material.DIAMOND));
        assertEquals(7, dropped(Material.DIAMOND));

        // Adding 4 directly puts the player at 7; closing the inventory trims that back to 3.
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 4));
        player.closeInventory();
        assertEquals(3, count(player, Material.DIAMOND));

        restart();
        assertEquals(3, plugin.getItemLimiterManager().getLimit(new ItemStack(Material.DIAMOND)));
    }

    @Test
    void handNeedsAnItemInHandAndPagingKeepsTheLimiterPick() {
        menu(admin);
        click(admin, 23, ClickType.RIGHT);
        // "hand" means the held item, so with an empty hand the admin gets a hint instead of
        // results.
        host.chat(admin, "hand");
        host.tick(1);
        assertTrue(lastMessage(admin).contains("Hold a custom item"));

        menu(admin);
        click(admin, 23, ClickType.RIGHT);
        // The query "e" yields several pages; slot 50 turns the page, and slot 0 there still leads
        // to the amount screen, so paging keeps the limiter choice.
        host.chat(admin, "e");
        host.tick(1);
        assertTrue(admin.getOpenInventory().getTitle().startsWith(SearchResultsGui.TITLE_PREFIX));
        click(admin, 50, ClickType.LEFT);
        click(admin, 0, ClickType.LEFT);
        assertTrue(admin.getOpenInventory().getTitle().startsWith(ItemLimiterAmountGui.TITLE_PREFIX));
    }
}
