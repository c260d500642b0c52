// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class; JavaPluginLoader builds it and hands it its server and files. */
public abstract class JavaPlugin implements Plugin {
    private final Server server;
    private final PluginDescriptionFile description;
    private final URLClassLoader loader;
    private final File dataFolder;
    private final File configFile;
    private final Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    protected JavaPlugin() {
        // Construction only succeeds while JavaPluginLoader.loadPlugin is building this class on
        // the same thread; Bukkit instead requires that the class was loaded by its own plugin
        // class loader.
        JavaPluginLoader.Loading ctx = JavaPluginLoader.LOADING.get();
        if (ctx == null) throw new IllegalStateException("JavaPlugin requires JavaPluginLoader");
        this.server = ctx.server();
        this.description = ctx.description();
        this.loader = ctx.loader();
        this.dataFolder = new File("plugins", description.getName());
        this.configFile = new File(dataFolder, "config.yml");
        // This is a plain java.util.logging logger named after the plug-in, not Bukkit's
        // PluginLogger, so messages carry no plug-in name prefix.
        this.logger = Logger.getLogger(description.getName());
    }

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return description.getName(); }

    @Override
    public Server getServer() { return server; }

    @Override
    public PluginDescriptionFile getDescription() { return description; }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public boolean isEnabled() { return enabled; }

    void setEnabled(boolean enabled) { this.enabled = enabled; }

    public PluginCommand getCommand(String name) {
        // Unlike Bukkit, the name is looked up exactly as given: it is not lower-cased, and there
        // is no second try under the plug-in-name-prefixed form.
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** A file packed in the plug-in jar; null when there is none. */
    public InputStream getResource(String name) {
        try {
            URL url = loader.findResource(name);
            return url == null ? null : url.openStream();
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        YamlConfiguration fresh = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) fresh.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        config = fresh;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    /** Copies the jar's config.yml into the data folder when the file is not there yet. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            if (in == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            dataFolder.mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, ex);
        }
    }
}
