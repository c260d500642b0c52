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

    private ShapedRecipe recipe(String key) {
        return (ShapedRecipe) host.server.getRecipe(new NamespacedKey(plugin, key));
    }

    /** The easy-recipe GUIs drop clicks less than 120 ms apart. */
    private void gui(int slot, ClickType type) throws InterruptedException {
        Thread.sleep(130);
        click(admin, slot, type);
    }

    private void openWebEditor() throws InterruptedException {
        menu(admin);
        gui(24, ClickType.DROP);
        gui(11, ClickType.LEFT);
        assertEquals(EasyRecipesEditorGui.TITLE_WEB, admin.getOpenInventory().getTitle());
    }

    @Test
    void menuTogglesRecipesWithTheServer() throws Exception {
        assertEquals(Material.COBWEB, recipe("easy_web").getResult().getType());
        assertEquals(Material.GOLDEN_APPLE, recipe("easy_gap").getResult().getType());
        menu(admin);
        gui(24, ClickType.LEFT);
        assertNull(recipe("easy_web"));
        assertFalse(savedConfig().getBoolean("easy-recipes.webs.enabled"));
        gui(24, ClickType.RIGHT);
        assertNull(recipe("easy_gap"));
        assertTrue(lastMessage(admin).contains("Easy Gaps disabled"));
        gui(24, ClickType.LEFT);
        assertArrayEquals(new String[] {"A A", " A ", "A A"}, recipe("easy_web").getShape());
    }

    @Test
    void editorSaveRegistersTheNewShape() throws Exception {
        openWebEditor();
        gui(20, ClickType.LEFT);
        gui(21, ClickType.LEFT);
        gui(53, ClickType.LEFT);
        assertEquals("[KaiCore] Easy recipe updated.", lastMessage(admin));
        assertArrayEquals(new String[] {" AA", " A ", "A A"}, recipe("easy_web").getShape());
        restart();
        assertArrayEquals(new String[] {" AA", " A ", "A A"}, recipe("easy_web").getShape());
    }

    @Test
    void emptyCobwebGridFallsBackToTheDefault() throws Exception {
        openWebEditor();
        int[] strings = {20, 22, 30, 38, 40};
        for (int i = 0; i < strings.length; i++) {
            gui(strings[i], ClickType.LEFT);
            gui(54 + i, ClickType.LEFT);
        }
        gui(53, ClickType.LEFT);
        assertEquals(List.of("A0A", "0A0", "A0A"), savedConfig().getStringList("easy-recipes.webs.shape"));
        assertArrayEquals(new String[] {"A A", " A ", "A A"}, recipe("easy_web").getShape());
        restart();
        assertTrue(plugin.isEnabled());
    }
}
