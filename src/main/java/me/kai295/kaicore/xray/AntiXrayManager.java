/*
 * Reads and toggles anti-xray settings kept in Paper's YAML config files. load takes the first
 * existing candidate file and reads either of two key layouts, falling back to enabled with mode
 * 1. toggleEnabled and cycleEngineMode reload from disk before changing a value, so they act on
 * current file contents rather than a stale cache. save then writes both layouts to every
 * candidate file and to each loaded world's paper-world.yml.
 */
package me.kai295.kaicore.xray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.kai295.kaicore.KaiCore;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages Paper Anti-Xray toggles via configuration files (paper-world-defaults.yml and paper-world.yml for worlds).
 * Writes changes to the default files and to the per-world configs of all loaded worlds.
 */
public class AntiXrayManager {
    private static final String PATH_ENABLED_WORLD_DEFAULTS = "world-settings.default.anti-xray.enabled";
    private static final String PATH_ENGINE_MODE_WORLD_DEFAULTS = "world-settings.default.anti-xray.engine-mode";
    private static final String PATH_ENABLED_ANTICHEAT = "anticheat.anti-xray.enabled";
    private static final String PATH_ENGINE_MODE_ANTICHEAT = "anticheat.anti-xray.engine-mode";

    private final KaiCore plugin;
    /**
     * List order matters only for load, which reads the first file that exists. save writes to all
     * of them.
     */
    private final List<File> candidateFiles;

    private boolean enabled; // cached state (for default file)
    private int engineMode;  // cached state (1/2/3)

    public AntiXrayManager(KaiCore plugin) {
        this.plugin = plugin;
        // Read from the first existing file, in this order
        this.candidateFiles = List.of(
                new File("config" + File.separator + "paper-world-defaults.yml"),
                new File("config" + File.separator + "paper-global.yml"),
                new File("config" + File.separator + "paper-world.yml"),
                new File("paper-world-defaults.yml")
        );
        load();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getEngineMode() {
        return engineMode;
    }

    public void toggleEnabled() {
        // refresh from disk first
        load();
        this.enabled = !enabled;
        save();
    }

    public void cycleEngineMode() {
        // refresh from disk first
        load();
        // Mode cycles 1 to 2 to 3 and back to 1. A value outside 1..3 restarts at 1, e.g. 3
        // becomes 1.
        if (engineMode < 1 || engineMode > 3) engineMode = 1;
        else if (engineMode == 1) engineMode = 2; else if (engineMode == 2) engineMode = 3; else engineMode = 1;
        save();
    }

    private void load() {
        // If no candidate exists, the first path is used. Loading a missing file yields an empty
        // configuration, so the final else branch supplies the defaults.
        File file = candidateFiles.stream().filter(File::exists).findFirst().orElse(candidateFiles.getFirst());
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // When both layouts are present, the world-settings layout wins and the anticheat keys are
        // ignored.
        if (cfg.contains(PATH_ENABLED_WORLD_DEFAULTS) || cfg.contains(PATH_ENGINE_MODE_WORLD_DEFAULTS)) {
            enabled = cfg.getBoolean(PATH_ENABLED_WORLD_DEFAULTS, true);
            engineMode = cfg.getInt(PATH_ENGINE_MODE_WORLD_DEFAULTS, 1);
        } else if (cfg.contains(PATH_ENABLED_ANTICHEAT) || cfg.contains(PATH_ENGINE_MODE_ANTICHEAT)) {
            enabled = cfg.getBoolean(PATH_ENABLED_ANTICHEAT, true);
            engineMode = cfg.getInt(PATH_ENGINE_MODE_ANTICHEAT, 1);
        } else {
            enabled = true;
            engineMode = 1;
        }
        // Clamping keeps engineMode in 1..3 even if a file holds another number, e.g. 5 becomes 1.
        if (engineMode < 1 || engineMode > 3) engineMode = 1;
    }

    private void save() {
        // Build file list: clone defaults then add loaded worlds' per-world files
        List<File> filesToWrite = new ArrayList<>(candidateFiles);
        for (World w : Bukkit.getWorlds()) {
            File wf = w.getWorldFolder();
            if (wf != null) filesToWrite.add(new File(wf, "paper-world.yml"));
        }

        for (File f : filesToWrite) {
            // Ensure parent dir exists when writing new defaults
            File parent = f.getParentFile();
            // If the directory cannot be made, cfg.save later throws IOException, which is logged
            // below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Loading each file first keeps its other keys, so only the four anti-xray paths
            // change.
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(f);
            // Write both key layouts
            cfg.set(PATH_ENABLED_WORLD_DEFAULTS, enabled);
            cfg.set(PATH_ENGINE_MODE_WORLD_DEFAULTS, engineMode);
            cfg.set(PATH_ENABLED_ANTICHEAT, enabled);
            cfg.set(PATH_ENGINE_MODE_ANTICHEAT, engineMode);
            try {
                cfg.save(f);
            } catch (IOException e) {
                plugin.getLogger().warning("[KaiCore] Failed to save " + f.getPath() + " for Anti-Xray: " + e.getMessage());
            }
        }
    }
}
