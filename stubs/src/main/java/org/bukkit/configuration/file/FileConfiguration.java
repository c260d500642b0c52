// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/** A root section that is kept in a file, with defaults of its own. */
public abstract class FileConfiguration extends ConfigurationSection {
    private FileConfiguration defaults;

    @Override
    protected ConfigurationSection defaults() { return defaults; }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    @Override
    public void addDefault(String key, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(key, value);
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
