/*
 * Exercises the custom recipe editor reached by right-clicking menu slot 13. Items are carried
 * from the player's hotbar into grid slots with pairs of clicks, slot 53 saves, and the resulting
 * shaped recipe is looked up on the server under the plugin's namespace. The tests cover creation,
 * persistence over a restart, editing, ingredients that differ only in meta, refused shift clicks
 * and saving with no result.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** Job 6: custom crafting recipes. */
class CustomRecipesTest extends HostTest {

    private ShapedRecipe recipe(String id) {
        // Keys are custom_recipe_ plus the id reported in chat, such as recipe-1. getRecipe
        // returns null for an unknown key, which the last test relies on.
        return (ShapedRecipe) host.server.getRecipe(new NamespacedKey(plugin, "custom_recipe_" + id));
    }

    private void openList() {
        menu(admin);
        click(admin, 13, ClickType.RIGHT);
    }

    @Test
    void editorCreatesRecipeThatSurvivesRestartAndUpdates() throws Exception {
        admin.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        admin.getInventory().setItem(1, new ItemStack(Material.EMERALD));
        openList();
        click(admin, 49, ClickType.LEFT); // create: editor "new"
        // Slots above 53 reach the player's inventory under the 54-slot editor: 27 main slots come
        // first, so hotbar slot 0 is 54+27 = 81.
        click(admin, 81, ClickType.LEFT); // pick up the diamond (hotbar 0)
        // Slots 20 and 21 become the first row's two A cells. Slot 30, used later, becomes the
        // centre cell one row down, nine slots further on.
        click(admin, 20, ClickType.LEFT);
        click(admin, 21, ClickType.LEFT);
        click(admin, 82, ClickType.LEFT); // swap it for the emerald (hotbar 1)
        click(admin, 24, ClickType.LEFT); // result
        click(admin, 53, ClickType.LEFT); // save
        assertEquals("[KaiCore] Saved new custom recipe: recipe-1", lastMessage(admin));
        ShapedRecipe created = recipe("recipe-1");
        assertEquals(Material.EMERALD, created.getResult().getType());
        // Equal ingredients share a letter and empty cells are spaces.
        assertArrayEquals(new String[] {"AA ", "   ", "   "}, created.getShape());
        assertTrue(created.getChoiceMap().get('A').test(new ItemStack(Material.DIAMOND)));

        // The recipe has to come back from the saved config after the restart.
        restart();
        assertArrayEquals(new String[] {"AA ", "   ", "   "}, recipe("recipe-1").getShape());
        admin.getInventory().setItem(0, new ItemStack(Material.GOLD_INGOT));
        openList();
        click(admin, 10, ClickType.LEFT); // the recipe-1 icon
        // Opening the saved recipe puts its ingredients back in the editor grid.
        assertEquals(Material.DIAMOND, admin.getOpenInventory().getItem(21).getType());
        // Hotbar slot 0 now holds a gold ingot, which goes into slot 30 and becomes B in the
        // centre cell.
        click(admin, 81, ClickType.LEFT);
        click(admin, 30, ClickType.LEFT);
        click(admin, 53, ClickType.LEFT);
        assertEquals("[KaiCore] Updated custom recipe: recipe-1", lastMessage(admin));
        assertArrayEquals(new String[] {"AA ", " B ", "   "}, recipe("recipe-1").getShape());
        // next-id is 2 after one creation, so updating recipe-1 uses up no id.
        assertEquals(2, savedConfig().getInt("custom-crafting-recipes.next-id"));
    }

    @Test
    void stacksThatDifferOnlyInMetaStayApartAndShiftClicksAreRefused() {
        ItemStack named = new ItemStack(Material.DIAMOND);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Key");
        named.setItemMeta(meta);
        admin.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        admin.getInventory().setItem(1, named);
        admin.getInventory().setItem(2, new ItemStack(Material.EMERALD));
        openList();
        click(admin, 49, ClickType.LEFT);
        // The shift click is cancelled, and the emerald stays in hotbar slot 2.
        assertTrue(click(admin, 83, ClickType.SHIFT_LEFT).isCancelled());
        assertEquals(Material.EMERALD, admin.getInventory().getItem(2).getType());
        // The plain diamond goes to slot 20 and the named one to slot 21, so they get different
        // letters, A and B.
        click(admin, 81, ClickType.LEFT);
        click(admin, 20, ClickType.LEFT);
        click(admin, 82, ClickType.LEFT);
        click(admin, 21, ClickType.LEFT);
        click(admin, 83, ClickType.LEFT);
        click(admin, 24, ClickType.LEFT);
        click(admin, 53, ClickType.LEFT);
        ShapedRecipe created = recipe("recipe-1");
        assertArrayEquals(new String[] {"AB ", "   ", "   "}, created.getShape());
        assertTrue(created.getChoiceMap().get('B').test(named));
        // B accepts the named diamond and rejects a plain one, so matching takes meta into
        // account.
        assertFalse(created.getChoiceMap().get('B').test(new ItemStack(Material.DIAMOND)));
    }

    @Test
    void saveWithoutResultStoresNothing() throws Exception {
        openList();
        click(admin, 49, ClickType.LEFT);
        // Saving an editor with no result item is refused with a message.
        click(admin, 53, ClickType.LEFT);
        assertEquals("[KaiCore] Set a result item first.", lastMessage(admin));
        assertNull(recipe("recipe-1"));
        // No recipes section is written to the config either.
        assertNull(savedConfig().getConfigurationSection("custom-crafting-recipes.recipes"));
    }
}
