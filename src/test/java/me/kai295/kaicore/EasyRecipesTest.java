/*
 * Checks the easy cobweb and golden-apple recipes that the plug-in registers under its own
 * namespace. Menu slot 24 toggles them, and an editor reached from the same slot changes the
 * cobweb shape. Each test reads the registered ShapedRecipe back from the server and config.yml
 * from disk, and restart() checks that the state survives a reload.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.kai295.kaicore.ui.EasyRecipesEditorGui;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

/** Job 5: easy cobweb / golden-apple recipes. */
class EasyRecipesTest extends HostTest {

    /**
     * Looks the recipe up under the plug-in's namespace; the result is null once the recipe has
     * been removed from the server.
     */
    private ShapedRecipe recipe(String key) {
        return (ShapedRecipe) host.server.getRecipe(new NamespacedKey(plugin, key));
    }

    /**
     * A drop-key press on slot 24 opens the editor choice, and slot 11 there opens the cobweb
     * grid, as the title check confirms.
     */
    private void openWebEditor() {
        menu(admin);
        click(admin, 24, ClickType.DROP);
        click(admin, 11, ClickType.LEFT);
        assertEquals(EasyRecipesEditorGui.TITLE_WEB, admin.getOpenInventory().getTitle());
    }

    @Test
    void menuTogglesRecipesWithTheServer() throws Exception {
        assertEquals(Material.COBWEB, recipe("easy_web").getResult().getType());
        assertEquals(Material.GOLDEN_APPLE, recipe("easy_gap").getResult().getType());
        menu(admin);
        // Left click toggles webs and right click gaps; both start enabled, so the first clicks
        // remove them and the third, a left click, brings webs back with the default shape.
        click(admin, 24, ClickType.LEFT);
        assertNull(recipe("easy_web"));
        assertFalse(savedConfig().getBoolean("easy-recipes.webs.enabled"));
        click(admin, 24, ClickType.RIGHT);
        assertNull(recipe("easy_gap"));
        assertTrue(lastMessage(admin).contains("Easy Gaps disabled"));
        click(admin, 24, ClickType.LEFT);
        assertArrayEquals(new String[] {"A A", " A ", "A A"}, recipe("easy_web").getShape());
    }

    @Test
    void editorSaveRegistersTheNewShape() throws Exception {
        openWebEditor();
        // After the clicks on grid slots 20 and 21 and save at 53, the top row reads " AA" instead
        // of "A A", and the new shape is registered and reloaded after restart.
        click(admin, 20, ClickType.LEFT);
        click(admin, 21, ClickType.LEFT);
        click(admin, 53, ClickType.LEFT);
        assertEquals("[KaiCore] Easy recipe updated.", lastMessage(admin));
        assertArrayEquals(new String[] {" AA", " A ", "A A"}, recipe("easy_web").getShape());
        restart();
        assertArrayEquals(new String[] {" AA", " A ", "A A"}, recipe("easy_web").getShape());
    }

    @Test
    void emptyCobwebGridFallsBackToTheDefault() throws Exception {
        openWebEditor();
        // The five grid slots that hold string in the default X shape; each is clicked and then
        // put into the admin's own inventory at raw slots 54 onward, leaving the grid empty.
        int[] strings = {20, 22, 30, 38, 40};
        for (int i = 0; i < strings.length; i++) {
            click(admin, strings[i], ClickType.LEFT);
            click(admin, 54 + i, ClickType.LEFT);
        }
        // Saving an empty grid stores the default shape, with 0 for blank cells, registers that
        // default, and the plug-in still enables after a restart.
        click(admin, 53, ClickType.LEFT);
        assertEquals(List.of("A0A", "0A0", "A0A"), savedConfig().getStringList("easy-recipes.webs.shape"));
        assertArrayEquals(new String[] {"A A", " A ", "A A"}, recipe("easy_web").getShape());
        restart();
        assertTrue(plugin.isEnabled());
    }
}
