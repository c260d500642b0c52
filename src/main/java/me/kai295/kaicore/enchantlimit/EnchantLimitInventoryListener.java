/*
 * Lowers over-cap enchantments on items at several points: when a player joins, on clicks outside
 * enchanting tables and anvils, on death drops and on pickups. Each stack goes to the manager's
 * downgradeItem, which edits the stack's meta in place and reports whether anything changed.
 * checkPlayerInventory scans the storage slots, the armor and the off hand, writes each changed
 * stack back and resyncs the client once at the end. All handlers run at MONITOR priority, after
 * other handlers for the same event.
 */
package me.kai295.kaicore.enchantlimit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class EnchantLimitInventoryListener implements Listener {

    private final EnchantLimitManager manager;

    public EnchantLimitInventoryListener(EnchantLimitManager manager) {
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        checkPlayerInventory(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled, and the bound player is needed for the full inventory scan
        // below.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        InventoryType type = event.getInventory().getType();
        // Enchanting tables and anvils are left alone here
        if (type == InventoryType.ENCHANTING || type == InventoryType.ANVIL) return;

        // Both the stack in the clicked slot and the stack on the cursor are lowered, so an item
        // on either side of the move is covered.
        ItemStack clicked = event.getCurrentItem();
        if (clicked != null) manager.downgradeItem(clicked);

        ItemStack cursor = event.getCursor();
        if (cursor != null) manager.downgradeItem(cursor);

        // With no container open the top inventory is the player's crafting grid.
        if (type == InventoryType.PLAYER || type == InventoryType.CRAFTING) {
            // A click in the player's own inventory also rescans every slot, not only the two
            // stacks above.
            checkPlayerInventory(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        for (ItemStack drop : event.getDrops()) {
            // Each drop is edited in the event's list itself, so the capped levels are on the
            // stacks that get dropped.
            if (drop != null) manager.downgradeItem(drop);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        ItemStack stack = event.getItem().getItemStack();
        if (stack != null && manager.downgradeItem(stack)) {
            // The stack is set back on the ground item only when downgradeItem reported a change,
            // so the entity holds the edited stack.
            event.getItem().setItemStack(stack);
        }
    }

    public void checkPlayerInventory(Player player) {
        PlayerInventory inv = player.getInventory();
        boolean changed = false;

        // Main inventory and hotbar
        for (int i = 0; i < 36; i++) {
            // Indexes 0 to 35 cover all storage slots; armor and off hand are read through their
            // own accessors below.
            ItemStack item = inv.getItem(i);
            if (item != null && manager.downgradeItem(item)) {
                changed = true;
                // Writing the edited stack back to its slot makes the inventory hold the change.
                inv.setItem(i, item);
            }
        }

        // Armor
        ItemStack helmet = inv.getHelmet();
        if (helmet != null && manager.downgradeItem(helmet)) {
            changed = true;
            inv.setHelmet(helmet);
        }
        ItemStack chest = inv.getChestplate();
        if (chest != null && manager.downgradeItem(chest)) {
            changed = true;
            inv.setChestplate(chest);
        }
        ItemStack legs = inv.getLeggings();
        if (legs != null && manager.downgradeItem(legs)) {
            changed = true;
            inv.setLeggings(legs);
        }
        ItemStack boots = inv.getBoots();
        if (boots != null && manager.downgradeItem(boots)) {
            changed = true;
            inv.setBoots(boots);
        }

        // Off hand
        ItemStack off = inv.getItemInOffHand();
        if (off != null && manager.downgradeItem(off)) {
            changed = true;
            inv.setItemInOffHand(off);
        }

        if (changed) {
            // The client is resynced once, and only if at least one slot changed.
            player.updateInventory();
        }
    }
}
