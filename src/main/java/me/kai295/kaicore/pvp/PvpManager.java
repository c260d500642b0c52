/*
 * Keeps one server-wide PvP flag, read from and written to the plugin config under "pvp.enabled".
 * It pushes the flag onto every loaded world through World.setPVP and, when one can be found,
 * through a boolean game rule. The constructor loads the flag and applies it at once;
 * toggleEnabled and setEnabled save it, apply it, and apply it again five ticks later. World load,
 * server load and player join events reapply the flag. While the flag is off, the damage handler
 * cancels hits on a player from another player or a player-shot projectile.
 */
package me.kai295.kaicore.pvp;

import java.util.Locale;

import me.kai295.kaicore.KaiCore;

import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.projectiles.ProjectileSource;

public final class PvpManager implements Listener {
    private final KaiCore plugin;
    /**
     * Holds the current flag; load() fills it from the config, and both setters persist it through
     * save() before applying it.
     */
    private boolean enabled;

    public PvpManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
        applyToWorlds();
    }

    public void load() {
        // Defaults to true when the key is absent, so PvP stays on unless the config turns it off.
        enabled = plugin.getConfig().getBoolean("pvp.enabled", true);
    }

    public void save() {
        plugin.getConfig().set("pvp.enabled", enabled);
        plugin.saveConfig();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggleEnabled() {
        enabled = !enabled;
        save();
        applyToWorlds();
        // Reapply once more a few ticks later
        plugin.getServer().getScheduler().runTaskLater(plugin, this::applyToWorlds, 5L);
    }

    public void setEnabled(boolean value) {
        enabled = value;
        save();
        applyToWorlds();
        // The delay of 5 is in server ticks; as in toggleEnabled, the flag is applied now and once
        // more after that delay.
        plugin.getServer().getScheduler().runTaskLater(plugin, this::applyToWorlds, 5L);
    }

    public void reapplyAll() {
        applyToWorlds();
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        World world = event.getWorld();
        if (world != null) {
            applyToWorld(world);
        }
    }

    @EventHandler
    public void onServerLoad(ServerLoadEvent event) {
        // Reapply after the server has fully loaded
        applyToWorlds();
    }

    private void applyToWorlds() {
        for (World world : plugin.getServer().getWorlds()) {
            if (world != null) {
                applyToWorld(world);
            }
        }
    }

    private void applyToWorld(World world) {
        // Each setter is wrapped on its own, so a failure in one, including an Error, does not
        // stop the other from running.
        try { world.setPVP(enabled); } catch (Throwable ignored) {}
        GameRule<Boolean> pvpRule = findPvpGameRule();
        if (pvpRule != null) {
            try { world.setGameRule(pvpRule, enabled); } catch (Throwable ignored) {}
        }
    }

    /**
     * Resolves the rule by its constant first. If touching the constant throws, for example
     * because the field is absent on the running server, it scans GameRule.values() and returns
     * the first rule whose lowercased string form contains "pvp". It returns null when none does,
     * and then applyToWorld only calls setPVP.
     */
    private GameRule<Boolean> findPvpGameRule() {
        try {
            return GameRule.PVP;
        } catch (Throwable ignored) {
            // Fallback: look the rule up by name
            for (GameRule<?> rule : GameRule.values()) {
                String n = String.valueOf(rule).toLowerCase(Locale.ROOT);
                if (n.equals("pvp") || n.contains("pvp")) {
                    @SuppressWarnings("unchecked")
                    GameRule<Boolean> cast = (GameRule<Boolean>) rule;
                    return cast;
                }
                if (n.contains("dopvp")) {
                    @SuppressWarnings("unchecked")
                    GameRule<Boolean> cast = (GameRule<Boolean>) rule;
                    return cast;
                }
            }
            return null;
        }
    }

    /**
     * HIGHEST priority runs after lower-priority handlers, and ignoreCancelled skips events they
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageByEntityEvent event) {
        if (enabled) return;
        if (!(event.getEntity() instanceof Player victim)) return;

        Player attacker = null;
        Entity damager = event.getDamager();
        if (damager instanceof Player p) {
            attacker = p;
        } else if (damager instanceof Projectile proj) {
            ProjectileSource src = proj.getShooter();
            if (src instanceof Player p) {
                attacker = p;
            }
        }
        if (attacker != null) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Reapply the setting to the joining player's world
        if (event.getPlayer() != null) {
            applyToWorld(event.getPlayer().getWorld());
        }
    }
}
