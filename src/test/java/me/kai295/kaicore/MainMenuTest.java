/*
 * Checks /kaicore: for the op admin it opens a 54-slot menu whose slot 49 closes it and slot 50
 * turns the page. The console gets a players-only reply, and a non-op player gets no menu.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.kai295.kaicore.cooldowns.WeaponCooldownsGui;
import me.kai295.kaicore.ui.MainMenuGui;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Test;

/** Job 2: /kaicore opens the main menu. */
class MainMenuTest extends HostTest {

    @Test
    void opensTheMenuWhoseButtonsCloseAndTurnThePage() {
        menu(admin);
        InventoryView view = admin.getOpenInventory();
        assertEquals(MainMenuGui.TITLE, view.getTitle());
        assertEquals(54, view.getTopInventory().getSize());
        assertEquals(Material.ENDER_PEARL, view.getTopInventory().getItem(31).getType());
        // The command offers no tab completions.
        assertTrue(host.server.tabComplete(admin, "kaicore ").isEmpty());

        click(admin, 49, ClickType.LEFT);
        // CRAFTING is the type of the player's own inventory view, so slot 49 closed the menu.
        assertEquals(InventoryType.CRAFTING, admin.getOpenInventory().getType());
        menu(admin);
        click(admin, 50, ClickType.LEFT);
        assertTrue(admin.getOpenInventory().getTitle().startsWith(WeaponCooldownsGui.TITLE_PREFIX));
    }

    @Test
    void consoleAndPlayersWithoutPermissionGetNoMenu() {
        host.server.dispatchCommand(host.server.getConsoleSender(), "kaicore");
        List<String> console = host.server.getConsoleSender().messages;
        assertTrue(console.get(console.size() - 1).contains("Only players"));

        Player guest = host.join("Guest", false);
        menu(guest);
        // The guest keeps the default view, meaning no menu was opened.
        assertEquals(InventoryType.CRAFTING, guest.getOpenInventory().getType());
    }
}
