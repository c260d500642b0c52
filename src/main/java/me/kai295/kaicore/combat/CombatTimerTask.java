/*
 * Runs once a second on the server thread after start() schedules it, and checks every online
 * player. While a player is tagged, a coloured countdown goes to their action bar if the display
 * mode is ACTIONBAR. On the first run where a player is no longer tagged, they get a single chat
 * message. previouslyTagged carries who was tagged on earlier runs, and that is what limits the
 * message to once.
 */
package me.kai295.kaicore.combat;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class CombatTimerTask implements Runnable {

    private final Plugin plugin;

    private final CombatManager manager;
    private final CombatState state;

    private final Set<UUID> previouslyTagged = ConcurrentHashMap.newKeySet();

    public CombatTimerTask(Plugin plugin, CombatManager manager, CombatState state) {
        this.plugin = plugin;
        this.manager = manager;
        this.state = state;
    }

    public void start() {
        // A 20-tick delay and period means the first run comes about one second after start and
        // then one run follows each second.
        Bukkit.getScheduler().runTaskTimer(plugin, this, 20L, 20L);
    }

    @Override
    public void run() {
        if (!manager.isEnabled()) return;

        for (Player p : Bukkit.getOnlinePlayers()) {
            boolean tagged = state.isTagged(p);
            if (tagged) {
                previouslyTagged.add(p.getUniqueId());

                // Turn off with NONE => no action bar at all
                if (manager.getTimerDisplay() == CombatManager.CombatTimerDisplay.ACTIONBAR) {
                    int left = state.secondsLeft(p);
                    // Skips a bar that would read 0s when the expiry equals the current time.
                    if (left <= 0) continue;

                    // Example: 12 seconds shows green, 8 shows yellow, and 5 or fewer show red.
                    NamedTextColor timeColor = left <= 5 ? NamedTextColor.RED
                            : (left <= 10 ? NamedTextColor.YELLOW : NamedTextColor.GREEN);

                    Component msg = Component.text("Combat")
                            .color(NamedTextColor.GOLD)
                            .append(Component.text(" \u2022 "))
                            .append(Component.text(left).color(timeColor))
                            .append(Component.text("s left").color(NamedTextColor.WHITE));

                    p.sendActionBar(msg);
                }
            } else {
                // Only send once when they exit combat
                if (previouslyTagged.remove(p.getUniqueId())) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&aYour safe to leave! your outside of combat"));
                }
            }
        }
    }
}
