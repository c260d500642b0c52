/*
 * Tracks each player's combat tag as an absolute expiry time in epoch milliseconds, keyed by UUID.
 * tag() overwrites the expiry, so a new hit restarts the full timer instead of adding to it.
 * Expired entries are only dropped when isTagged reads them.
 */
package me.kai295.kaicore.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class CombatState {

    private final Map<UUID, Long> taggedUntilMs = new ConcurrentHashMap<>();

    public void tag(Player player, int seconds) {
        if (player == null) return;
        // The 1000L makes the product a long, so large seconds values do not overflow int.
        long until = System.currentTimeMillis() + (seconds * 1000L);
        taggedUntilMs.put(player.getUniqueId(), until);
    }

    public boolean isTagged(Player player) {
        if (player == null) return false;
        Long until = taggedUntilMs.get(player.getUniqueId());
        if (until == null) return false;
        if (until < System.currentTimeMillis()) {
            taggedUntilMs.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    public int secondsLeft(Player player) {
        if (!isTagged(player)) return 0;
        long until = taggedUntilMs.get(player.getUniqueId());
        long left = until - System.currentTimeMillis();
        // Rounds up: 2001 ms left reports 3 seconds.
        return (int) Math.ceil(left / 1000.0);
    }

    public void clear(Player player) {
        if (player == null) return;
        taggedUntilMs.remove(player.getUniqueId());
    }
}
