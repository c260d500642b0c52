// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Extends EntityEvent directly in this stub, not EntityDeathEvent as in Bukkit.
 */
public class PlayerDeathEvent extends EntityEvent {
    private final List<ItemStack> drops;
    private String deathMessage;

    public PlayerDeathEvent(Player entity, List<ItemStack> drops, String deathMessage) {
        super(entity);
        this.drops = drops;
        this.deathMessage = deathMessage;
    }

    public List<ItemStack> getDrops() { return drops; }

    public String getDeathMessage() { return deathMessage; }

    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }

    public Player getPlayer() { return getEntity(); }
}
