/*
 * Enforces per-material item restrictions by listening to crafting, use, combat, drop, pickup,
 * placement, inventory, furnace, enchanting, anvil, dispenser and entity-interaction events and
 * cancelling or clearing whatever a flagged item would do. Every check asks the RestrictionManager
 * whether the stack's material carries one RestrictionType flag, through isRestricted, or through
 * isRestrictedForEnderChest, which also looks inside containers. Players with the kaicore.bypass
 * permission skip the checks in the handlers that test for it. All handlers run at HIGHEST
 * priority so their decision comes after lower-priority plugins, and blocked players get a
 * red-prefixed message.
 */
package me.kai295.kaicore.restrictions;

import me.kai295.kaicore.KaiCore;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class RestrictionListener implements Listener {

    private final KaiCore plugin;
    /**
     * Source of every flag checked here; this listener only reads from it and never changes a
     * flag.
     */
    private final RestrictionManager manager;

    public RestrictionListener(KaiCore plugin, RestrictionManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    /**
     * Non-player entities never bypass, so in handlers that use this helper a mob or other
     * non-player clicker is always checked.
     */
    private boolean shouldBypass(HumanEntity entity) {
        return entity instanceof Player player && player.hasPermission("kaicore.bypass");
    }

    /**
     * Null and air stacks always count as allowed, so an empty hand, slot or cursor never triggers
     * a restriction; only the material is looked at, never the item's meta or contents.
     */
    private boolean isRestricted(ItemStack item, RestrictionType type) {
        return item != null && item.getType() != Material.AIR && manager.isRestricted(item.getType(), type);
    }

    // Also looks inside shulker boxes and bundles, recursively.
    private boolean isRestrictedForEnderChest(ItemStack item) {
        // The recursion goes as deep as items are nested: for a shulker box that holds a bundle,
        // which in turn holds a flagged item, the call for the box recurses into the bundle, then
        // into the item, and true comes back up through each level.
        if (item != null && item.getType() != Material.AIR) {
            if (manager.isRestricted(item.getType(), RestrictionType.BLOCK_ENDER_CHEST)) {
                return true;
            } else {
                ItemMeta meta = item.getItemMeta();
                // A shulker box item keeps its contents in its block-state meta, so the inventory
                // read here is the one stored on the item.
                if (meta instanceof BlockStateMeta blockStateMeta) {
                    BlockState state = blockStateMeta.getBlockState();
                    if (state instanceof ShulkerBox shulkerBox) {
                        for (ItemStack content : shulkerBox.getInventory().getContents()) {
                            if (this.isRestrictedForEnderChest(content)) {
                                return true;
                            }
                        }
                    }
                }

                meta = item.getItemMeta();
                // The meta is read again because an item can match either container kind; a
                // bundle's stored items are checked one by one in the same recursive way.
                if (meta instanceof BundleMeta bundleMeta) {
                    for (ItemStack content : bundleMeta.getItems()) {
                        if (this.isRestrictedForEnderChest(content)) {
                            return true;
                        }
                    }
                }

                // Reached only when neither the item nor anything nested in it carries the flag.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Every player-facing message in this listener goes through here, so the prefix and colours
     * stay the same everywhere.
     */
    private void notify(Player player, String message) {
        player.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + message);
    }

    /**
     * Scans the main inventory contents, then the armor slots, then the off hand, and handles each
     * flagged stack by dropping it as an item entity at the player's location and then emptying
     * its slot. Those entities are themselves flagged DELETE_ITEM, so onPickup removes them when a
     * non-bypassing entity tries to pick them up.
     */
    private void deleteRestrictedItems(Player player) {
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && !stack.getType().isAir() && this.isRestricted(stack, RestrictionType.DELETE_ITEM)) {
                // The drop has to come before the amount is zeroed; done the other way round, the
                // drop would carry an empty stack.
                player.getWorld().dropItemNaturally(player.getLocation(), stack);
                stack.setAmount(0);
                player.getInventory().remove(stack);
            }
        }

        // For armor the stack is only zeroed; no remove call follows.
        for (ItemStack stack : player.getEquipment().getArmorContents()) {
            if (stack != null && !stack.getType().isAir() && this.isRestricted(stack, RestrictionType.DELETE_ITEM)) {
                player.getWorld().dropItemNaturally(player.getLocation(), stack);
                stack.setAmount(0);
            }
        }

        ItemStack offhand = player.getInventory().getItemInOffHand();
        if (offhand != null && !offhand.getType().isAir() && this.isRestricted(offhand, RestrictionType.DELETE_ITEM)) {
            player.getWorld().dropItemNaturally(player.getLocation(), offhand);
            // The off-hand slot is cleared by setting it to null, not by zeroing the stack.
            player.getInventory().setItemInOffHand(null);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onCraft(PrepareItemCraftEvent event) {
        // This runs whenever the crafting grid changes; clearing the result empties the output
        // slot but leaves the ingredients in the grid.
        ItemStack result = event.getInventory().getResult();
        if (result != null && manager.isRestricted(result.getType(), RestrictionType.BLOCK_CRAFTING)) {
            // One bypassing viewer is enough to keep the result for everyone looking at the grid:
            // with one ordinary player and one bypassing player watching, the method returns
            // before the result is cleared.
            for (HumanEntity viewer : event.getViewers()) {
                if (this.shouldBypass(viewer)) {
                    return;
                }
            }

            event.getInventory().setResult(null);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onCraftItem(CraftItemEvent event) {
        // This is a second check at the moment the result is taken, in case a result got past
        // onCraft; getCurrentItem here is the stack in the result slot.
        if (event.getWhoClicked() instanceof Player player) {
            if (player.hasPermission("kaicore.bypass")) {
                return;
            }

            ItemStack result = event.getCurrentItem();
            if (this.isRestricted(result, RestrictionType.BLOCK_CRAFTING)) {
                event.setCancelled(true);
                this.notify(player, "You cannot craft this item.");
            }
        }

    }

    /**
     * getItem() is null for an empty hand, which isRestricted treats as allowed. A right-click in
     * air reaches listeners already cancelled, so cancelled events are not skipped; a left-click in
     * air uses nothing and passes.
     */
    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onUse(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("kaicore.bypass") && event.getAction() != Action.LEFT_CLICK_AIR) {
            ItemStack item = event.getItem();
            if (this.isRestricted(item, RestrictionType.BLOCK_USING)) {
                event.setCancelled(true);
                this.notify(player, "You cannot use this item.");
            }
        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Only hits whose damager is the player entity itself are checked, so projectiles, whose
        // damager is the projectile, are not covered here.
        if (event.getDamager() instanceof Player player) {
            if (player.hasPermission("kaicore.bypass")) {
                return;
            }

            // Only the main hand is checked; an item held in the off hand does not block the
            // attack.
            ItemStack weapon = player.getInventory().getItemInMainHand();
            if (this.isRestricted(weapon, RestrictionType.BLOCK_USING)) {
                event.setCancelled(true);
                this.notify(player, "You cannot use this item to attack.");
            }
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("kaicore.bypass")) {
            ItemStack item = event.getItemDrop().getItemStack();
            // Either flag blocks the drop, and BLOCK_MOVING_IN_INVENTORY decides the message: an
            // item flagged both ways gets "You cannot move this item."
            if (this.isRestricted(item, RestrictionType.BLOCK_DROPPING) || this.isRestricted(item, RestrictionType.BLOCK_MOVING_IN_INVENTORY)) {
                event.setCancelled(true);
                if (this.isRestricted(item, RestrictionType.BLOCK_MOVING_IN_INVENTORY)) {
                    this.notify(player, "You cannot move this item.");
                } else {
                    this.notify(player, "You cannot drop this item.");
                }
            }
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onPickup(EntityPickupItemEvent event) {
        // Only players can bypass, so mobs that pick up items are held to the same DELETE_ITEM and
        // BLOCK_PICKING_UP rules.
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player player) {
            if (player.hasPermission("kaicore.bypass")) {
                return;
            }
        }

        ItemStack item = event.getItem().getItemStack();
        // DELETE_ITEM is checked before BLOCK_PICKING_UP and wins over it: the ground item is
        // removed from the world outright instead of being left lying there.
        if (this.isRestricted(item, RestrictionType.DELETE_ITEM)) {
            event.setCancelled(true);
            event.getItem().remove();
            if (entity instanceof Player p) {
                this.notify(p, "This item is not allowed on this server.");
            }
        } else if (this.isRestricted(item, RestrictionType.BLOCK_PICKING_UP)) {
            event.setCancelled(true);
            if (entity instanceof Player p) {
                this.notify(p, "You cannot pick up this item.");
            }
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("kaicore.bypass")) {
            // This is the stack the block is being placed from, so the check goes by the item in
            // hand rather than the placed block.
            ItemStack item = event.getItemInHand();
            if (this.isRestricted(item, RestrictionType.BLOCK_PLACING)) {
                event.setCancelled(true);
                this.notify(player, "You cannot place this block.");
            }
        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onInventoryClick(InventoryClickEvent event) {
        HumanEntity who = event.getWhoClicked();
        if (this.shouldBypass(who)) {
            return;
        }

        // The Ender Chest checks run only when the top inventory is an Ender Chest and the clicker
        // is a Player; each one returns as soon as it cancels, so the general checks below never
        // run for that click.
        if (event.getInventory().getType() == InventoryType.ENDER_CHEST && who instanceof Player player) {
            if (event.getClick() == ClickType.NUMBER_KEY && event.getClickedInventory() != null && event.getClickedInventory().getType() == InventoryType.ENDER_CHEST) {
                // A number-key press swaps the chosen hotbar slot with the clicked slot, so the
                // item about to go into the chest is the one in that hotbar slot, not the cursor
                // or the clicked stack.
                ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());
                if (this.isRestrictedForEnderChest(hotbarItem)) {
                    event.setCancelled(true);
                    this.notify(player, "You cannot store this item in your Ender Chest.");
                    return;
                }
            }

            if (event.getClick() == ClickType.SWAP_OFFHAND && event.getClickedInventory() != null && event.getClickedInventory().getType() == InventoryType.ENDER_CHEST) {
                // The off-hand swap key moves the off-hand item into the hovered Ender Chest slot,
                // so that item is the one checked.
                ItemStack offhand = player.getInventory().getItemInOffHand();
                if (this.isRestrictedForEnderChest(offhand)) {
                    event.setCancelled(true);
                    this.notify(player, "You cannot store this item in your Ender Chest.");
                    return;
                }
            }

            // Covers placing the cursor stack onto an Ender Chest slot; updateInventory resends
            // the inventory so the player's client view matches the cancelled result.
            if (event.getClickedInventory() != null && event.getClickedInventory().getType() == InventoryType.ENDER_CHEST && this.isRestrictedForEnderChest(event.getCursor())) {
                event.setCancelled(true);
                this.notify(player, "You cannot store this item in your Ender Chest.");
                player.updateInventory();
                return;
            }

            // Shift-clicking from the player's own inventory moves the item into the Ender Chest.
            if (event.isShiftClick() && event.getClickedInventory() != null && event.getClickedInventory().getType() != InventoryType.ENDER_CHEST && this.isRestrictedForEnderChest(event.getCurrentItem())) {
                event.setCancelled(true);
                this.notify(player, "You cannot store this item in your Ender Chest.");
                player.updateInventory();
                return;
            }
        }

        // The checks below apply to every inventory, including Ender Chest clicks that passed the
        // checks above.
        ItemStack current = event.getCurrentItem();
        ItemStack cursor = event.getCursor();
        // DELETE_ITEM is tested first on both the clicked stack and the cursor; if either carries
        // it, control goes to the else branch at the end, and none of the other checks run.
        if (!this.isRestricted(cursor, RestrictionType.DELETE_ITEM) && !this.isRestricted(current, RestrictionType.DELETE_ITEM)) {
            // Clicks outside the window have no clicked inventory and skip this check; otherwise a
            // flagged stack on either side blocks the click in any inventory.
            if (event.getClickedInventory() != null && (this.isRestricted(current, RestrictionType.BLOCK_MOVING_IN_INVENTORY) || this.isRestricted(cursor, RestrictionType.BLOCK_MOVING_IN_INVENTORY))) {
                event.setCancelled(true);
                if (who instanceof Player player) {
                    this.notify(player, "You cannot move this item.");
                    player.updateInventory();
                }

            } else if (event.getSlotType() == InventoryType.SlotType.ARMOR && this.isRestricted(cursor, RestrictionType.BLOCK_EQUIPPING)) {
                // Only the cursor is tested, meaning an item being put onto an armor slot by hand.
                event.setCancelled(true);
                if (who instanceof Player player) {
                    this.notify(player, "You cannot equip this item.");
                    player.updateInventory();
                }

            } else {
                // The top inventory has one type, so at most one of the following checks can
                // match. They are separate ifs, not else-ifs. Each looks at the clicked stack and at
                // the cursor, so an item put down from the cursor is checked too.
                InventoryType type = event.getInventory().getType();
                // All three furnace kinds are handled alike; onFurnaceSmelt adds a second block at
                // the point of smelting.
                if ((type == InventoryType.FURNACE || type == InventoryType.BLAST_FURNACE || type == InventoryType.SMOKER) && (this.isRestricted(current, RestrictionType.BLOCK_FURNACE_USE) || this.isRestricted(cursor, RestrictionType.BLOCK_FURNACE_USE))) {
                    event.setCancelled(true);
                    if (who instanceof Player player) {
                        this.notify(player, "You cannot use this item in a furnace.");
                        player.updateInventory();
                    }
                }

                // Covers placing or taking flagged items in villager and merchant trade slots.
                if (type == InventoryType.MERCHANT && (this.isRestricted(current, RestrictionType.BLOCK_TRADING) || this.isRestricted(cursor, RestrictionType.BLOCK_TRADING))) {
                    event.setCancelled(true);
                    if (who instanceof Player player) {
                        this.notify(player, "You cannot use this item in trades.");
                        player.updateInventory();
                    }
                }

                // onPrepareEnchant and onEnchant check the same flag again at the point of
                // offering and applying enchantments.
                if (type == InventoryType.ENCHANTING && (this.isRestricted(current, RestrictionType.BLOCK_ENCHANTING) || this.isRestricted(cursor, RestrictionType.BLOCK_ENCHANTING))) {
                    event.setCancelled(true);
                    if (who instanceof Player player) {
                        this.notify(player, "You cannot enchant this item.");
                        player.updateInventory();
                    }
                }

                // onAnvil clears the output as well whenever either input slot holds a flagged
                // item.
                if (type == InventoryType.ANVIL && (this.isRestricted(current, RestrictionType.BLOCK_ANVIL_USE) || this.isRestricted(cursor, RestrictionType.BLOCK_ANVIL_USE))) {
                    event.setCancelled(true);
                    if (who instanceof Player player) {
                        this.notify(player, "You cannot use this item in an anvil.");
                        player.updateInventory();
                    }
                }

            }
        } else {
            // A non-player clicker is left alone here: nothing is removed and the click is not
            // cancelled.
            if (who instanceof Player player) {
                // The whole inventory is swept, not just the clicked stacks, so any other flagged
                // items the player carries go at the same time.
                this.deleteRestrictedItems(player);
                event.setCancelled(true);
                player.updateInventory();
                this.notify(player, "A restricted item was removed from your inventory.");
            }

        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory().getType() == InventoryType.ENDER_CHEST && !this.shouldBypass(event.getWhoClicked())) {
            // Raw slots below the top inventory's size belong to the Ender Chest itself.
            boolean draggingIntoEnderChest = event.getRawSlots().stream().anyMatch(slot -> slot < event.getInventory().getSize());
            if (draggingIntoEnderChest) {
                // The old cursor is the stack being spread; it is checked once, however many slots
                // it lands in.
                ItemStack cursor = event.getOldCursor();
                if (this.isRestrictedForEnderChest(cursor)) {
                    event.setCancelled(true);
                    if (event.getWhoClicked() instanceof Player player) {
                        this.notify(player, "You cannot store this item in your Ender Chest.");
                    }

                }
            }
        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onFurnaceSmelt(FurnaceSmeltEvent event) {
        // There is no player involved, so no bypass applies: a flagged item in the input slot is
        // never smelted.
        ItemStack source = event.getSource();
        if (this.isRestricted(source, RestrictionType.BLOCK_FURNACE_USE)) {
            event.setCancelled(true);
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onEnchant(EnchantItemEvent event) {
        // The enchanter is always a Player, so the permission is tested on it directly.
        if (!event.getEnchanter().hasPermission("kaicore.bypass")) {
            ItemStack item = event.getItem();
            if (this.isRestricted(item, RestrictionType.BLOCK_ENCHANTING)) {
                event.setCancelled(true);
                this.notify(event.getEnchanter(), "You cannot enchant this item.");
            }
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onPrepareEnchant(PrepareItemEnchantEvent event) {
        // This has no bypass check, so the enchantment offers are hidden for every player, bypass
        // or not.
        ItemStack item = event.getItem();
        if (this.isRestricted(item, RestrictionType.BLOCK_ENCHANTING)) {
            event.setCancelled(true);
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onAnvil(PrepareAnvilEvent event) {
        ItemStack first = event.getInventory().getFirstItem();
        ItemStack second = event.getInventory().getSecondItem();
        // Both input slots are checked, and this has no bypass check; clearing the result leaves
        // the output slot empty while the inputs stay in place.
        if (this.isRestricted(first, RestrictionType.BLOCK_ANVIL_USE) || this.isRestricted(second, RestrictionType.BLOCK_ANVIL_USE)) {
            event.setResult(null);
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onDispense(BlockDispenseEvent event) {
        ItemStack item = event.getItem();
        // Cancelling stops the dispenser from firing or ejecting the item; no player is involved,
        // so nothing is sent.
        if (this.isRestricted(item, RestrictionType.BLOCK_DISPENSING)) {
            event.setCancelled(true);
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onInteractEntity(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("kaicore.bypass")) {
            EquipmentSlot hand = event.getHand();
            // The stack is taken from the hand that fired the event; the held-slot lookup gives
            // the same stack as the main hand.
            ItemStack item = hand == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItem(player.getInventory().getHeldItemSlot());
            if (this.isRestricted(item, RestrictionType.BLOCK_ENTITY_INTERACTION)) {
                event.setCancelled(true);
                this.notify(player, "You cannot use this item to interact with entities.");
            }
        }

    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onInteractEntitySimple(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("kaicore.bypass")) {
            // The same hand-based choice as onInteractEntity, with the main hand read directly.
            ItemStack item = event.getHand() == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
            if (this.isRestricted(item, RestrictionType.BLOCK_ENTITY_INTERACTION)) {
                event.setCancelled(true);
                this.notify(player, "You cannot use this item to interact with entities.");
            }
        }

    }
}
