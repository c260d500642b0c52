// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.TickScheduler;

/** The one server: its worlds, players, plug-in manager, scheduler, commands and recipes. */
public class Server {
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final TickScheduler scheduler = new TickScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    /** Permission name to its plugin.yml default: true, false, op or not op. */
    private final Map<String, String> permissionDefaults = new HashMap<>();
    /** Every console command that reached the game itself (tellraw, gamerule, ...). */
    public final List<String> consoleCommands = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Minecraft");
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    /** Where the host echoes what players and the console receive; silent unless set. */
    private Consumer<String> echo = s -> {};
    private boolean stopping;

    public Server() {
        Bukkit.setServer(this);
    }

    public void setEcho(Consumer<String> echo) { this.echo = echo; }

    public void echo(String line) { echo.accept(line); }

    public String getName() { return "Paper"; }

    public String getVersion() { return "1.21.8-stand-in (MC: 1.21.8)"; }

    public String getBukkitVersion() { return "1.21.8-R0.1-SNAPSHOT"; }

    /**
     * Always true in this stub, unlike Paper, which takes this from the online-mode setting in
     * server.properties.
     */
    public boolean getOnlineMode() { return true; }

    public Logger getLogger() { return logger; }

    public boolean isStopping() { return stopping; }

    public int getCurrentTick() { return (int) scheduler.getCurrentTick(); }

    public void setStopping(boolean stopping) { this.stopping = stopping; }

    public List<World> getWorlds() { return worlds; }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public World addWorld(String name, World.Environment environment) {
        World world = new World(name, environment);
        worlds.add(world);
        return world;
    }

    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players); }

    public void addPlayer(Player player) { players.add(player); }

    public void removePlayer(Player player) { players.remove(player); }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public void broadcast(Component message) {
        for (Player p : players) p.sendMessage(message);
        echo("[broadcast] " + plain(message));
    }

    public void broadcastMessage(String message) {
        for (Player p : players) p.sendMessage(message);
        echo("[broadcast] " + message);
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public boolean addRecipe(Recipe recipe) {
        if (recipes.containsKey(recipe.getKey())) return false;
        recipes.put(recipe.getKey(), recipe);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }

    public Recipe getRecipe(NamespacedKey key) { return recipes.get(key); }

    public void setPermissionDefault(String permission, String def) {
        permissionDefaults.put(permission.toLowerCase(Locale.ROOT), def);
    }

    /** The plugin.yml default of a permission; undeclared ones are for ops, as on a server. */
    public boolean permissionDefault(String permission, boolean op) {
        String def = permissionDefaults.getOrDefault(permission.toLowerCase(Locale.ROOT), "op");
        return switch (def.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs a command line without its slash: a plug-in's command, else the game's own. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        // A name no plug-in registered is only recorded and echoed, never run, and still returns
        // true, even for commands the game doesn't know; a server would run the game's command or
        // report an unknown one.
        if (command == null) {
            consoleCommands.add(line);
            echo("[game command] " + line);
            return true;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** What the tab completer offers for a partly typed command line without its slash. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** A text component's plain text, its children included. */
    public static String plain(Component component) {
        StringBuilder sb = new StringBuilder();
        if (component instanceof TextComponent t) sb.append(t.content());
        for (Component child : component.children()) sb.append(plain(child));
        return sb.toString();
    }

    /** One game tick: scheduled tasks that are due run. */
    public void tick() {
        // Only due scheduled tasks run here; worlds, entities and players don't advance as they
        // would on a server tick.
        scheduler.tick();
    }
}
