// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/** Loads a plug-in jar as a server does: plugin.yml, its commands and permissions, the main class. */
public final class JavaPluginLoader {
    record Loading(Server server, PluginDescriptionFile description, URLClassLoader loader) {}

    static final ThreadLocal<Loading> LOADING = new ThreadLocal<>();

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /** Reads plugin.yml from the jar (or classes folder), builds the main class and calls onLoad. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException(jar + " holds no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        LOADING.set(new Loading(server, description, loader));
        JavaPlugin plugin;
        try {
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
        } finally {
            LOADING.remove();
        }
        for (Map.Entry<String, Map<String, Object>> c : description.getCommands().entrySet()) {
            Map<String, Object> spec = c.getValue() == null ? Map.of() : c.getValue();
            server.registerCommand(new PluginCommand(c.getKey(), plugin, (String) spec.get("permission"), (String) spec.get("usage")));
        }
        for (Map.Entry<String, Map<String, Object>> p : description.getPermissions().entrySet()) {
            Object def = p.getValue() == null ? null : p.getValue().get("default");
            server.setPermissionDefault(p.getKey(), def == null ? "op" : String.valueOf(def));
        }
        plugin.onLoad();
        return plugin;
    }

    /** Calls onEnable; a plug-in whose onEnable throws is logged and disabled, as on a server. */
    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), ex);
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable, then drops the plug-in's tasks and listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        try {
            plugin.onDisable();
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), ex);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getPluginManager().unregisterAll(plugin);
        plugin.setEnabled(false);
    }
}
