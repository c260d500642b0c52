/*
 * Enforces per-item carry limits for players on two paths, ground pickups and shift-clicks out of
 * an open container, and hands the player to the manager when an inventory closes. Both limit
 * paths follow the same steps. They ask the manager for a limit and count matching items already
 * held with countSimilar. If the incoming amount would go over, they cancel the normal action, add
 * only the allowed part by hand and drop the rest at the player's feet. A per-player timestamp map
 * throttles the warning message that follows.
 */
package me.kai295.kaicore.itemlimiter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public final class ItemLimiterListener implements Listener {
    private final ItemLimiterManager manager;
    /**
     * Last warning time per player in epoch milliseconds; weak keys let an entry go once the
     * Player object is no longer referenced elsewhere.
     */
    private final Map<Player, Long> lastMessageAt = new WeakHashMap<>();

    public ItemLimiterListener(ItemLimiterManager manager) {
        this.manager = manager;
    }

    /**
     * With ignoreCancelled, pickups already cancelled by earlier handlers are skipped entirely.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!manager.isEnabled()) return;

        if (!(event.getEntity() instanceof Player player)) return;

        ItemStack picked = event.getItem().getItemStack();
        if (picked == null) return;

        Integer limit = manager.getLimitOrNull(picked);
        if (limit == null || limit <= 0) return;

        // Example: limit 16, 10 already held and 8 on the ground gives a total of 18, so allowed
        // becomes 6 and excess becomes 2.
        int currentCount = countSimilar(player, picked);
        int total = currentCount + picked.getAmount();

        if (total <= limit) return;

        // cancel and give up til limit
        event.setCancelled(true);

        // Clamped at zero because the player may already hold more than the limit; then nothing is
        // added and the whole stack is dropped.
        int allowed = Math.max(0, limit - currentCount);

        if (allowed > 0) {
            ItemStack give = picked.clone();
            give.setAmount(allowed);
            // addItem returns whatever did not fit, so a full inventory still drops the overflow
            // instead of losing it.
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(give);

            for (ItemStack stack : leftover.values()) {
                if (stack != null && !stack.getType().isAir()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), stack);
                }
            }
        }

        int excess = picked.getAmount() - allowed;
        if (excess > 0) {
            ItemStack drop = picked.clone();
            drop.setAmount(excess);
            player.getWorld().dropItemNaturally(player.getLocation(), drop);
        }

        // The event is cancelled, so the original entity would otherwise stay on the ground next
        // to the re-dropped excess and duplicate the items.
        event.getItem().remove();

        sendMessageRateLimited(player);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!manager.isEnabled()) return;

        if (!(event.getWhoClicked() instanceof Player player)) return;

        if (!event.getClick().isShiftClick()) return;
        if (event.getClickedInventory() == null) return;
        if (event.getView() == null) return;
        // Only shift-clicks in the view's upper inventory are checked, that is moves from a
        // container into the player's own inventory.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;

        Integer limit = manager.getLimitOrNull(clicked);
        if (limit == null || limit <= 0) return;

        int currentCount = countSimilar(player, clicked);
        int wouldAdd = clicked.getAmount();
        int total = currentCount + wouldAdd;

        if (total <= limit) return;

        // cancel and give up to limit
        event.setCancelled(true);

        int allowed = Math.max(0, limit - currentCount);

        if (allowed > 0) {
            ItemStack give = clicked.clone();
            give.setAmount(allowed);
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(give);

            for (ItemStack stack : leftover.values()) {
                if (stack != null && !stack.getType().isAir()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), stack);
                }
            }
        }

        int excess = wouldAdd - allowed;
        if (excess > 0) {
            ItemStack drop = clicked.clone();
            drop.setAmount(excess);
            player.getWorld().dropItemNaturally(player.getLocation(), drop);
        }

        // Emptying the clicked slot removes the whole stack from the container, because the
        // allowed part was added and the excess dropped above.
        event.setCurrentItem(null);

        sendMessageRateLimited(player);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        manager.trimExcess(player);
    }

    /**
     * Sums amounts over every slot returned by getContents. isSimilar ignores stack size, so all
     * stacks of the same item and meta count together. A null or air template yields zero.
     */
    static int countSimilar(Player player, ItemStack template) {
        if (template == null || template.getType().isAir()) return 0;
        int total = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack == null) continue;
            if (template.isSimilar(stack)) {
                total += stack.getAmount();
            }
        }
        return total;
    }

    private void sendMessageRateLimited(Player player) {
        long now = System.currentTimeMillis();
        Long last = lastMessageAt.get(player);
        // Sends at most one warning per 1500 ms per player, so a burst of blocked pickups produces
        // a single message.
        if (last == null || now - last >= 1500L) {
            lastMessageAt.put(player, now);
            manager.sendLimitMessage(player);
        }
    }
}
