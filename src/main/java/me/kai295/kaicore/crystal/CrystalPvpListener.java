/*
 * Cancels any damage an end crystal deals to a player while the manager reports the crystal PvP
 * ban as on. Other victims and other damagers are left alone.
 */
package me.kai295.kaicore.crystal;

import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * While crystal PvP is banned, end crystal explosions deal no damage to players.
 */
public class CrystalPvpListener implements Listener
{
    private final CrystalPvpManager manager;

    public CrystalPvpListener(final CrystalPvpManager manager) { this.manager = manager; }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrystalDamage(final EntityDamageByEntityEvent event)
    {
        // The ban is read on every event, so a toggle in the manager takes effect at once. HIGHEST
        // priority makes this handler run after lower-priority ones.
        if (this.manager.isBanCrystalPvp() && event.getDamager() instanceof EnderCrystal && event.getEntity() instanceof Player)
        {
            event.setCancelled(true);
        }
    }
}
