/*
 * Checks infinite restock, toggled at menu slot 39. While it is on, opening a villager raises each
 * trade's max uses to Integer.MAX_VALUE and resets its uses, and a trade neither counts as a use
 * nor keeps a special price or demand. Turning it off puts back each trade's first recorded limit
 * on villagers placed in a world, and on the others the next time they are opened.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.event.player.PlayerTradeEvent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

/** Job 21: infinite restock. */
class InfiniteRestockTest extends HostTest {

    /**
     * Builds a villager with one emerald trade, its limit and the uses already spent; trader(12,
     * 12) is sold out.
     */
    private static Villager trader(int maxUses, int uses) {
        Villager v = new Villager();
        MerchantRecipe trade = new MerchantRecipe(new ItemStack(Material.EMERALD), maxUses);
        trade.setUses(uses);
        v.setRecipes(java.util.List.of(trade));
        return v;
    }

    /**
     * Opening the villager by interaction is what lets the plug-in lift its trades.
     */
    private void open(Villager v) {
        fire(new PlayerInteractAtEntityEvent(admin, v, EquipmentSlot.HAND));
    }

    private void toggle() {
        menu(admin);
        click(admin, 39, ClickType.LEFT);
    }

    @Test
    void openedVillagerTradesWithoutLimitUntilTurnedOff() {
        Villager v = trader(12, 12);
        // Placed in the main world so switching off can reach it; the second test's unloaded
        // villager never is.
        v.teleport(new Location(host.world, 3, 64, 3));
        toggle();
        assertTrue(savedConfig().getBoolean("infinite-restock.enabled"));

        open(v);
        MerchantRecipe trade = v.getRecipe(0);
        assertEquals(Integer.MAX_VALUE, trade.getMaxUses());
        assertEquals(0, trade.getUses());
        trade.setSpecialPrice(3);
        trade.setDemand(2);
        PlayerTradeEvent traded = fire(new PlayerTradeEvent(admin, v));
        // The trade adds no use, and the special price and demand set just before are cleared to
        // 0.
        assertFalse(traded.willIncreaseTradeUses());
        assertEquals(0, trade.getSpecialPrice());
        assertEquals(0, trade.getDemand());

        // A level-up adds a trade, which the next opening lifts too and the switch-off restores.
        v.setRecipes(java.util.List.of(trade, new MerchantRecipe(new ItemStack(Material.BOOK), 4)));
        // The second trade, added after the first opening, is lifted on this opening and restored
        // to 4 when the feature is switched off.
        open(v);
        assertEquals(Integer.MAX_VALUE, v.getRecipe(1).getMaxUses());

        toggle();
        assertEquals("[KaiCore] Infinite Restock disabled.", lastMessage(admin));
        assertEquals(12, v.getRecipe(0).getMaxUses());
        assertEquals(4, v.getRecipe(1).getMaxUses());
    }

    @Test
    void keepsTheFirstLimitAndRestoresUnloadedVillagersWhenNextOpened() {
        Villager loaded = trader(12, 0);
        loaded.teleport(new Location(host.world, 3, 64, 3));
        Villager unloaded = trader(8, 0);
        toggle();
        // Opening twice must not record the raised MAX_VALUE as the limit, so the restored value
        // is still 12.
        open(loaded);
        open(loaded);
        open(unloaded);

        toggle();
        assertEquals(12, loaded.getRecipe(0).getMaxUses());
        // The villager outside any world keeps MAX_VALUE after switching off and only gets 8 back
        // when it is next opened.
        assertEquals(Integer.MAX_VALUE, unloaded.getRecipe(0).getMaxUses());
        open(unloaded);
        assertEquals(8, unloaded.getRecipe(0).getMaxUses());
    }
}
