// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

/** A connected player: what it was sent, its permissions and op, and the sounds it heard. */
public class Player extends HumanEntity implements CommandSender {
    /** Every chat message received, colour codes kept. */
    public final List<String> messages = new ArrayList<>();
    /** Every action bar received, as plain text. */
    public final List<String> actionBars = new ArrayList<>();
    /** Every sound played to this player, by name. */
    public final List<String> sounds = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private boolean gliding;

    public Player(String name) {
        super(name);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().echo("[to " + getName() + "] " + message);
    }

    public void sendMessage(Component message) { sendMessage(Server.plain(message)); }

    public void sendActionBar(Component message) {
        String text = Server.plain(message);
        actionBars.add(text);
        Bukkit.getServer().echo("[action bar " + getName() + "] " + text);
    }

    public void playSound(Location location, String sound, float volume, float pitch) { sounds.add(sound); }

    public void updateInventory() {}

    public String getDisplayName() { return getName(); }

    public boolean isOnline() { return Bukkit.getServer().getOnlinePlayers().contains(this); }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    /** Grants (true) or takes away (false) a permission, over plugin.yml's default. */
    public void setPermission(String permission, boolean value) { permissions.put(permission.toLowerCase(), value); }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase());
        return set != null ? set : Bukkit.getServer().permissionDefault(permission, op);
    }

    public boolean isGliding() { return gliding; }

    /** Fires PlayerTeleportEvent first; a cancelled teleport leaves the player where it is. */
    @Override
    public boolean teleport(Location to) {
        return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to, cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        return super.teleport(event.getTo());
    }
}
