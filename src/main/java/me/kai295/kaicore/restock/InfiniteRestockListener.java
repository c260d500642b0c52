/*
 * Connects villager interaction and trade events to the restock manager. Right-clicking a villager
 * lifts its trade limits when the feature is on, or puts back previously recorded limits when it
 * is off. In a trade, the HIGH handler stops the use count from rising, then the MONITOR handler,
 * which runs later, resets uses, demand and special prices on all of that villager's offers; both
 * trade handlers do nothing while the feature is disabled.
 */
package me.kai295.kaicore.restock;

import io.papermc.paper.event.player.PlayerTradeEvent;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public final class InfiniteRestockListener implements Listener {
    private final InfiniteRestockManager manager;

    public InfiniteRestockListener(InfiniteRestockManager manager) {
        this.manager = manager;
    }

    // 交易界面打开后应用无限刷新
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVillagerOpen(PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof AbstractVillager abstractVillager)) {
            return;
        }

        if (manager.isEnabled()) {
            manager.applyInfinite(abstractVillager);
        } else {
            // Restore anything that was previously modified while the feature was enabled.
            manager.restoreIfMarked(abstractVillager);
        }
    }

    // 交易拦截: 阻止默认的UseCount 增加
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerTrade(PlayerTradeEvent event) {
        if (!manager.isEnabled()) return;

        // Only the counting is suppressed; the trade itself still goes through.
        event.setIncreaseTradeUses(false);
    }

    // 交易完成: 重置村民所有交易的uses、demand和特价
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerTradeComplete(PlayerTradeEvent event) {
        if (!manager.isEnabled())
            return;

        // Other merchant types are ignored and keep their trade state.
        if (!(event.getMerchant() instanceof AbstractVillager villager))
            return;

        manager.resetAllTradePricing(villager);
    }
}
