/*
 * Checks a per-enchantment level cap set from menu slot 28: lowerCap searches for the enchantment
 * and right-clicks its entry. Each click lowers the cap by one from the enchantment's maximum, so
 * three clicks take sharpness from 5 to 2 and one click takes mending from 1 to 0. The tests then
 * fire anvil, enchanting-table, pickup and death events, or tick the server for carried items, and
 * check that each path clamps levels to the cap or strips an enchantment capped at zero.
 */
package me.kai295.kaicore;

import static org.bukkit.enchantments.Enchantment.MENDING;
import static org.bukkit.enchantments.Enchantment.SHARPNESS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 7: enchant limit. */
class EnchantLimitTest extends HostTest {

    /** Menu slot 28, chat search, then right-clicks on the one match to lower its cap. */
    private void lowerCap(String query, int times) {
        // Slot 45 of the enchantment list starts a chat search; the tick lets the filtered list
        // open, and slot 0 is then the only match.
        menu(admin);
        click(admin, 28, ClickType.LEFT);
        click(admin, 45, ClickType.LEFT);
        host.chat(admin, query);
        host.tick(1);
        for (int i = 0; i < times; i++) click(admin, 0, ClickType.RIGHT);
    }

    /**
     * An unsafe enchantment is used so the level is set as given, without vanilla level checks.
     */
    private static ItemStack sword(Enchantment ench, int level) {
        ItemStack s = new ItemStack(Material.DIAMOND_SWORD);
        s.addUnsafeEnchantment(ench, level);
        return s;
    }

    /**
     * Runs a PrepareAnvilEvent with the given result and returns the result as the listeners left
     * it.
     */
    private ItemStack anvil(ItemStack result) {
        InventoryView view = new InventoryView(admin, new AnvilInventory(admin), "Repair & Name");
        return fire(new PrepareAnvilEvent(view, result)).getResult();
    }

    @Test
    void guiCapLowersTheAnvilResultAndIsKeptOverRestart() throws Exception {
        // Three right clicks leave sharpness capped at 2, saved under its namespaced key, and the
        // anvil result is cut to 2 both before and after a restart.
        lowerCap("sharp", 3);
        assertEquals(2, savedConfig().getInt("enchant-limit.blocked-enchantments.minecraft:sharpness"));
        assertEquals(2, anvil(sword(SHARPNESS, 5)).getEnchantmentLevel(SHARPNESS));
        restart();
        assertEquals(2, anvil(sword(SHARPNESS, 5)).getEnchantmentLevel(SHARPNESS));
    }

    @Test
    void capsReachTheTableCarriedItemsPickupsAndDeathDrops() {
        lowerCap("sharp", 3);
        // Mending capped at 0 disappears entirely, from the table offer and from the sword dropped
        // on death.
        lowerCap("mending", 1);

        // A mutable copy, because the listeners edit the offer map in place.
        Map<Enchantment, Integer> offer = new HashMap<>(Map.of(SHARPNESS, 5, MENDING, 1));
        InventoryView table = new InventoryView(admin, new Inventory(admin, InventoryType.ENCHANTING, 2, "Enchant"), "Enchant");
        fire(new EnchantItemEvent(table, admin, new ItemStack(Material.DIAMOND_SWORD), offer));
        assertEquals(Map.of(SHARPNESS, 2), offer);

        admin.getInventory().setItem(5, sword(SHARPNESS, 5));
        // One tick gives the plug-in a chance to clamp the sword already carried in slot 5.
        host.tick(1);
        assertEquals(2, admin.getInventory().getItem(5).getEnchantmentLevel(SHARPNESS));

        Item lying = new Item(sword(SHARPNESS, 4));
        fire(new EntityPickupItemEvent(admin, lying));
        assertEquals(2, lying.getItemStack().getEnchantmentLevel(SHARPNESS));

        // A mutable list, because the death drops are edited in place.
        List<ItemStack> drops = new ArrayList<>(List.of(sword(MENDING, 1)));
        fire(new PlayerDeathEvent(admin, drops, "Admin died"));
        assertEquals(Map.of(), drops.get(0).getEnchantments());
    }
}
