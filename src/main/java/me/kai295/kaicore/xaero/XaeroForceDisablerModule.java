/*
 * Sends minimap control payloads to players as console tellraw messages, based on three booleans
 * cached from the plugin config. enable reads the config and registers the listener. Joins and
 * world changes each schedule a push 20 ticks later, while reloadAndApply re-reads the config and
 * pushes to every online player at once. push combines the cached flags with per-player bypass
 * permissions to choose which payloads each player receives.
 */
package me.kai295.kaicore.xaero;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Xaero minimap disabler module.
 *
 * Config (config.yml):
 * minimap:
 *   debug: boolean
 *   ban-xaeros: boolean (if true -> disable; also sends fair mode)  // default false
 *   fair-mode: boolean (fair mode payload)                           // default false
 */
public final class XaeroForceDisablerModule implements Listener {
    private final JavaPlugin plugin;

    // Payloads sent to the client via tellraw
    private static final String XAERO_DISABLE_PAYLOAD = "§n§o§m§i§n§i§m§a§p"; // nominimap (disable)
    private static final String XAERO_RESET_PAYLOAD   = "§r§e§s§e§t§x§a§e§r§o"; // resetxaero (enable)
    private static final String XAERO_FAIR_PAYLOAD    = "§f§a§i§r§x§a§e§r§o";   // fairxaero (fair mode)

    // cached config
    private boolean debug;      // default false
    /**
     * Turning this on also implies fair mode in push, unless the player bypasses it.
     */
    private boolean disable;    // true = disable, false = enable
    private boolean fair;       // true = fair mode ON

    private volatile boolean reloading = false;

    public XaeroForceDisablerModule(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * saveDefaultConfig runs before the read, so the minimap keys can come from the bundled
     * defaults when no config file exists yet.
     */
    public void enable() {
        try {
            plugin.saveDefaultConfig();
            readStateFromConfig();

            // Register listener only
            plugin.getServer().getPluginManager().registerEvents(this, plugin);

            plugin.getLogger().info("Xaero minimap disabler enabled.");
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to enable Xaero minimap disabler: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void disable() {
        try {
            // unregisterAll(plugin) removes every listener registered under the plugin, not only
            // this module.
            HandlerList.unregisterAll(plugin);
            plugin.saveConfig();
        } catch (Exception e) {
            plugin.getLogger().severe("Error during XaeroForceDisabler module disable: " + e.getMessage());
        }
    }

    /**
     * Reload main config and reapply state to all online players.
     */
    public void reloadAndApply() {
        // Reload must come before readStateFromConfig, or the cached flags would be read from the
        // old in-memory config.
        plugin.reloadConfig();
        readStateFromConfig();
        applyToOnlinePlayers();
    }

    private void readStateFromConfig() {
        FileConfiguration cfg = plugin.getConfig();
        this.debug = cfg.getBoolean("minimap.debug", false);
        this.disable = cfg.getBoolean("minimap.ban-xaeros", false);
        this.fair = cfg.getBoolean("minimap.fair-mode", false);
        if (debug) {
            plugin.getLogger().info("Xaero minimap disabler state: ban-xaeros=" + disable + ", fair-mode=" + fair);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The delay is 20 ticks, one second at the standard tick rate. push checks isOnline again,
        // so a player who left in the meantime is skipped.
        Bukkit.getScheduler().runTaskLater(plugin, () -> push(event.getPlayer()), 20L);
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Bukkit.getScheduler().runTaskLater(plugin, () -> push(event.getPlayer()), 20L);
    }

    // -------- internal helpers --------

    private void applyToOnlinePlayers() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            push(p);
        }
    }

    private void push(Player player) {
        // A player who is null or offline gets no command.
        if (player == null || !player.isOnline()) return;

        // Respect bypass permissions
        boolean effectiveDisable = disable && !player.hasPermission("xaero.ignoredisable");
        // Example: ban-xaeros true, fair-mode false, and a player holding only
        // xaero.ignoredisable. That gives effectiveDisable false and effectiveFair true, so only
        // the fair payload is sent.
        boolean effectiveFair    = (disable || fair) && !player.hasPermission("xaero.ignorefair");

        // Disable and fair may both be sent; reset only when neither applies
        if (effectiveDisable) {
            // The payload is wrapped in double quotes so tellraw reads it as a plain JSON string.
            // The command runs as the console, so it does not depend on the player's own
            // permissions.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " \"" + XAERO_DISABLE_PAYLOAD + "\"");
        }

        if (effectiveFair) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " \"" + XAERO_FAIR_PAYLOAD + "\"");
        }

        // Reset goes out only when neither payload applies, for example when both config flags are
        // false. It is also sent when the player bypasses both.
        if (!effectiveDisable && !effectiveFair) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " \"" + XAERO_RESET_PAYLOAD + "\"");
        }
        if (debug) {
            plugin.getLogger().info("Sent xaero payloads to " + player.getName() + ": disable=" + effectiveDisable + ", fair=" + effectiveFair + " (raw ban-xaeros=" + disable + ", fair-mode=" + fair + ")");
        }
    }
}
