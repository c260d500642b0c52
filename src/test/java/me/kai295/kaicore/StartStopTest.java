/*
 * Tests the plugin's life cycle. It checks that the plugin enables, writes config.yml, binds the
 * kaicore and end commands, and creates its managers. It then checks that stopping the host saves
 * a setting changed in the menu and that a restart reads it back. A second test has the loader
 * refuse a plugin.yml whose author list differs from what the plugin requires.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import me.kai295.kaicore.command.KaiCoreCommand;
import me.kai295.kaicore.dimensions.EndCommand;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Job 1: load, enable, disable. */
class StartStopTest extends HostTest {

    @Test
    void startsFromPluginYmlAndSavesSettingsOnDisable() throws Exception {
        assertTrue(plugin.isEnabled());
        assertTrue(new File("plugins/KaiCore/config.yml").isFile());
        assertTrue(host.server.getPluginCommand("kaicore").getExecutor() instanceof KaiCoreCommand);
        assertTrue(host.server.getPluginCommand("end").getExecutor() instanceof EndCommand);
        assertNotNull(plugin.getItemLimiterManager());

        menu(admin);
        // Slot 31 turns the pearl ban on, giving a changed value to look for after the stop.
        click(admin, 31, ClickType.LEFT);
        // Stopping the host disables the plugin; the saved file is read only afterwards.
        host.stop();

        assertFalse(plugin.isEnabled());
        assertTrue(savedConfig().getBoolean("pearls.ban"));
        restart();
        // After the restart the manager holds the value loaded from the file.
        assertTrue(plugin.getPearlsManager().isBanPearls());
    }

    @Test
    void refusesToLoadWithoutTheRequiredAuthor() throws Exception {
        Path jar = Files.createTempDirectory("kaicore-other-author");
        // The plugin.yml is written into a temporary folder that stands in for the jar, with a
        // different authors list.
        Files.writeString(jar.resolve("plugin.yml"), "name: KaiCore\nmain: me.kai295.kaicore.KaiCore\nversion: '1'\nauthors: [Someone, null]\n");
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> new Host().loader.loadPlugin(jar.toFile()));
        // The refusal is an IllegalStateException whose message contains "integrity check failed".
        assertTrue(refused.getMessage().contains("integrity check failed"));
    }
}
