/*
 * Enforces the mace rules kept in MaceManager: a full ban and a "craft once" mode. Both flags are
 * read fresh from the manager on every event. Crafting in the grid and in the crafter block is
 * blocked or recorded through the same checks, in the same order. When the ban is on, a repeating
 * task, each player join, and any inventory click or drag that touches a mace all call
 * purgeMaceFromPlayer, which strips every mace the player holds. Pickups are cancelled as well.
 * The first allowed craft in craft-once mode marks the manager consumed, so every later craft is
 * refused.
 */
package me.kai295.kaicore.mace;

import me.kai295.kaicore.KaiCore;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

public class MaceListener implements Listener {

    private final KaiCore plugin;
    private final MaceManager manager;

    public MaceListener(KaiCore plugin, MaceManager manager) {
        this.plugin = plugin;
        this.manager = manager;

        // Periodically search for maces in inventories when ban is enabled
        new BukkitRunnable() {
            @Override
            public void run() {
                if (manager.isBanMace()) {
                    for (Player p : plugin.getServer().getOnlinePlayers()) {
                        purgeMaceFromPlayer(p);
                    }
                }
            }
        }.runTaskTimer(plugin, 40L, 200L);
    }

    /**
     * Null, air and any other material give false, so callers can pass slots or cursors directly.
     */
    private boolean isMace(ItemStack stack) {
        if (stack == null) return false;
        if (stack.getType().isAir()) return false;
        return stack.getType() == Material.MACE;
    }


    /**
     * Works on a copy of the contents array, nulls each mace slot, then writes the whole array
     * back in one setContents call. The off-hand slot is then checked on its own. The message is
     * sent only if at least one item was removed, so periodic runs stay silent for clean
     * inventories.
     */
    private void purgeMaceFromPlayer(Player player) {
        // Guarded again here because the join, click and drag handlers call this method directly.
        if (!manager.isBanMace()) return;
        boolean removedAny = false;
        PlayerInventory inv = player.getInventory();
        ItemStack[] contents = inv.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (isMace(contents[i])) {
                contents[i] = null;
                removedAny = true;
            }
        }
        inv.setContents(contents);
        if (isMace(inv.getItemInOffHand())) {
            inv.setItemInOffHand(null);
            removedAny = true;
        }
        if (removedAny) {
            player.updateInventory();
            player.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "The Mace is banned and was removed from your inventory.");
        }
    }

    /**
     * True only when craft-once mode is on and the single craft has already been used; with the
     * mode off, crafting is never limited by this check.
     */
    private boolean isOneTimeBlocked() {
        return manager.isOneTimeCraftEnabled() && manager.isOneTimeCraftConsumed();
    }

    private void announceOnlyMaceCrafted(Player crafter) {
        crafter.sendMessage(ChatColor.GOLD + "[KaiCore] " + ChatColor.YELLOW + "You have crafted the only Mace on this server!");
    }

    /**
     * Clearing the result leaves the grid with no output, so there is nothing to take. Both the
     * ban and the used-up single craft lead to the same outcome.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        if (isMace(result)) {
            if (manager.isBanMace()) {
                event.getInventory().setResult(null);
            } else if (isOneTimeBlocked()) {
                event.getInventory().setResult(null);
            }
        }
    }

    /**
     * The checks run in a fixed order: ban first, then the used-up single craft, then the first
     * craft. For example, with craft-once enabled and not consumed, the first craft passes and
     * marks consumed, which is saved at once. The next attempt then hits isOneTimeBlocked and is
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        ItemStack current = event.getCurrentItem();
        if (isMace(current)) {
            if (manager.isBanMace()) {
                event.setCancelled(true);
                if (event.getWhoClicked() instanceof Player player) {
                    player.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "The Mace is banned.");
                }
            } else if (isOneTimeBlocked()) {
                event.setCancelled(true);
                if (event.getWhoClicked() instanceof Player player) {
                    player.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "The Mace can only be crafted once on this server.");
                }
            } else if (manager.isOneTimeCraftEnabled() && !manager.isOneTimeCraftConsumed()) {
                manager.markOneTimeCraftConsumed();
                if (event.getWhoClicked() instanceof Player player) {
                    announceOnlyMaceCrafted(player);
                }
            }
        }
    }

    /**
     * Uses the same order as onCrafterCraft's grid counterpart, but the crafter block has no
     * player, so no message is sent. A crafter can still use up the single craft.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrafterCraft(CrafterCraftEvent event) {
        ItemStack result = event.getResult();
        if (!isMace(result)) return;
        if (manager.isBanMace()) {
            event.setCancelled(true);
            return;
        }
        if (isOneTimeBlocked()) {
            event.setCancelled(true);
            return;
        }
        if (manager.isOneTimeCraftEnabled() && !manager.isOneTimeCraftConsumed()) {
            manager.markOneTimeCraftConsumed();
        }
    }

    /**
     * Runs at MONITOR so other handlers act first. A player who joins holding a mace loses it at
     * once rather than at the next timer run.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        purgeMaceFromPlayer(event.getPlayer());
    }

    /**
     * A cancelled pickup leaves the mace item on the ground.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickup(PlayerPickupItemEvent event) {
        if (manager.isBanMace() && isMace(event.getItem().getItemStack())) {
            event.setCancelled(true);
        }
    }

    /**
     * Both the clicked slot and the cursor are checked, so picking up a mace and placing one are
     * both stopped. After cancelling, the whole inventory is purged, not just the clicked item.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!manager.isBanMace()) return;
        ItemStack current = event.getCurrentItem();
        ItemStack cursor = event.getCursor();
        if (isMace(current) || isMace(cursor)) {
            event.setCancelled(true);
            purgeMaceFromPlayer(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!manager.isBanMace()) return;
        // The old cursor is the stack being spread by the drag, so a mace dragged across slots is
        // caught here.
        ItemStack cursor = event.getOldCursor();
        if (isMace(cursor)) {
            event.setCancelled(true);
            purgeMaceFromPlayer(player);
        }
    }
}
