/*
 * Checks, through the main menu, that slot 20 toggles anti-xray on left click and steps the engine
 * mode on right click. Both values must land in Paper's world defaults file and in every loaded
 * world's own file. The overridden folder hook deletes any paper-world-defaults.yml at the top of
 * the working folder.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Job 10: anti-xray toggle and engine mode written to the Paper config files. */
class AntiXrayTest extends HostTest {
    private static final String ENABLED = "anticheat.anti-xray.enabled";
    private static final String MODE = "anticheat.anti-xray.engine-mode";

    @Override
    protected void prepareServerFolder() throws IOException {
        Files.deleteIfExists(Path.of("paper-world-defaults.yml"));
    }

    /**
     * The file is read from disk on every call. A missing file gives an empty configuration, which
     * makes the asserts below fail.
     */
    private static YamlConfiguration yml(String path) {
        return YamlConfiguration.loadConfiguration(new File(path));
    }

    @Test
    void menuWritesToggleAndModeToDefaultsAndEveryWorld() {
        menu(admin);
        // With no defaults file written, the first left click reports anti-xray as disabled, and
        // one right click from the starting mode sets it to 2.
        click(admin, 20, ClickType.LEFT);
        assertEquals("[KaiCore] Anti Xray disabled.", lastMessage(admin));
        click(admin, 20, ClickType.RIGHT);
        assertEquals("[KaiCore] Anti Xray engine mode set to 2.", lastMessage(admin));

        YamlConfiguration defaults = yml("config/paper-world-defaults.yml");
        // The fallback is true, so a missing key fails this assert instead of passing by default.
        assertFalse(defaults.getBoolean(ENABLED, true));
        assertEquals(2, defaults.getInt(MODE));
        // Each world's file sits in a folder named after that world.
        for (World w : host.server.getWorlds()) {
            YamlConfiguration world = yml(w.getName() + "/paper-world.yml");
            assertFalse(world.getBoolean(ENABLED, true));
            assertEquals(2, world.getInt(MODE));
        }
    }

    @Test
    void startsFromWhatIsOnDiskNowAndWrapsModeThreeToOne() throws IOException {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config/paper-world-defaults.yml"),
                "anticheat:\n  anti-xray:\n    enabled: false\n    engine-mode: 3\nchunks:\n  max-auto-save-chunks-per-tick: 24\n");
        menu(admin);
        // A right click from 3 wraps the mode to 1. enabled stays false because only the mode was
        // clicked.
        click(admin, 20, ClickType.RIGHT);

        YamlConfiguration defaults = yml("config/paper-world-defaults.yml");
        assertEquals(1, defaults.getInt(MODE));
        assertFalse(defaults.getBoolean(ENABLED, true));
        assertEquals(24, defaults.getInt("chunks.max-auto-save-chunks-per-tick"));
        // The world called world receives the same wrapped mode.
        assertEquals(1, yml("world/paper-world.yml").getInt(MODE));
    }
}
