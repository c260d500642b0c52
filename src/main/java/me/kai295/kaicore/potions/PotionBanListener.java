/*
 * Enforces the per-effect, per-level bans kept by PotionBanManager and handles clicks in the
 * potion-ban GUI. A potion counts as banned when any of its base or custom effects has a banned
 * level, where level is amplifier + 1; level 1 and level 2-and-up are checked separately. Throwing
 * is stopped at the right-click and again at launch. Dispensers holding any banned potion refuse
 * to fire, and banned effects delivered by splashes or lingering clouds are removed one tick
 * later. The GUI handler matches the view by title, limits click rate, then switches page or
 * toggles a level and reopens the GUI on the current page.
 */
package me.kai295.kaicore.potions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.kai295.kaicore.KaiCore;
import me.kai295.kaicore.ui.PotionBanGui;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockState;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Enforces potion-level bans on throwing, dispensing,
 * and effect application. Handles throwables (splash/lingering), clouds, and
 * dispensers.
 */
public class PotionBanListener implements Listener {

    private final KaiCore plugin;
    private final PotionBanManager manager;

    // Lightweight anti-spam for GUI clicks (per player, ms)
    private final Map<UUID, Long> lastGuiClickAt = new ConcurrentHashMap<>();
    /**
     * A click 100 ms after an accepted one is cancelled and not recorded, so the window always
     * counts from the last accepted click.
     */
    private static final long GUI_CLICK_MIN_DELAY_MS = 120L;

    public PotionBanListener(KaiCore plugin, PotionBanManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    private boolean isThrowablePotion(ItemStack item) {
        return item != null && !item.getType().isAir()
                && (item.getType() == Material.SPLASH_POTION || item.getType() == Material.LINGERING_POTION);
    }

    private boolean isPotionItem(ItemStack item) {
        // Matches any item whose meta is PotionMeta, so drinkable potions count as well as splash
        // and lingering ones.
        return item != null && !item.getType().isAir() && item.getItemMeta() instanceof PotionMeta;
    }

    /**
     * Amplifier 0 (level 1) is checked against the level-1 ban, and amplifier 1 or more (level 2,
     * 3, ...) against the level-2 ban; the first banned effect returns true.
     */
    private boolean isBannedByItem(ItemStack item) {
        if (item == null)
            return false;
        ItemMeta im = item.getItemMeta();
        if (!(im instanceof PotionMeta pm))
            return false;
        for (PotionEffect eff : collectEffects(pm)) {
            int lvl = eff.getAmplifier() + 1;
            if (lvl <= 1 && manager.isBanned(eff.getType(), 1))
                return true;
            if (lvl >= 2 && manager.isBanned(eff.getType(), 2))
                return true;
        }
        return false;
    }

    private List<PotionEffect> collectEffects(PotionMeta pm) {
        // Without a base type, only the custom effects are considered; with no custom effects, the
        // base list alone is returned.
        Collection<PotionEffect> base = pm.getBasePotionType() != null ? pm.getBasePotionType().getPotionEffects()
                : List.of();
        if (pm.getCustomEffects().isEmpty())
            return base.stream().toList();
        ArrayList<PotionEffect> out = new ArrayList<>(base);
        out.addAll(pm.getCustomEffects());
        return out;
    }

    // Prevent dispensers from throwing/launching banned potions
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDispense(BlockDispenseEvent e) {
        // The whole dispenser inventory is scanned, not only the item being dispensed, so a
        // dispenser holding a banned potion in any slot dispenses nothing.
        BlockState state = e.getBlock().getState();
        if (state instanceof Dispenser ds) {
            if (containsBannedPotion(ds.getInventory())) {
                e.setCancelled(true);
            }
        }
    }

    private boolean containsBannedPotion(Inventory inv) {
        if (inv == null)
            return false;
        // Empty slots may come back as null, which isPotionItem rejects.
        for (ItemStack it : inv.getContents()) {
            if (isPotionItem(it) && isBannedByItem(it))
                return true;
        }
        return false;
    }

    // Cancel right-clicking with a banned throwable potion in hand; a click in air comes already
    // cancelled, so cancelled events are not skipped
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onThrowAttempt(PlayerInteractEvent e) {
        // Events with no hand are dropped here.
        if (e.getHand() != EquipmentSlot.HAND && e.getHand() != EquipmentSlot.OFF_HAND)
            return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        ItemStack hand = (e.getHand() == EquipmentSlot.OFF_HAND)
                ? e.getPlayer().getInventory().getItemInOffHand()
                : e.getPlayer().getInventory().getItemInMainHand();
        // Only splash and lingering potions are stopped; drinking is not checked by this handler.
        if (isThrowablePotion(hand) && isBannedByItem(hand)) {
            e.setCancelled(true);
            e.getPlayer()
                    .sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "You can't throw that potion.");
            // Resyncs the client so the potion still shows in the hand.
            e.getPlayer().updateInventory();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onLaunch(ProjectileLaunchEvent e) {
        if (!(e.getEntity() instanceof ThrownPotion tp))
            return;
        // Potions whose shooter is not a player, such as dispensed ones, are left to onDispense.
        if (!(tp.getShooter() instanceof Player p))
            return;
        ItemStack item = tp.getItem();
        if (isThrowablePotion(item) && isBannedByItem(item)) {
            e.setCancelled(true);
            p.sendMessage(ChatColor.RED + "[KaiCore] " + ChatColor.GRAY + "You can't throw that potion.");
        }
    }

    // Splash: strip banned effects from affected entities on the next tick
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSplash(PotionSplashEvent e) {
        ThrownPotion p = e.getPotion();
        ItemStack item = p.getItem();
        if (!(item.getItemMeta() instanceof PotionMeta pm))
            return;

        List<PotionEffect> allEffects = collectEffects(pm);
        // The effects are gathered now but removed a tick later, because the splash applies them
        // only after this event has run.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            for (LivingEntity le : e.getAffectedEntities()) {
                for (PotionEffect eff : allEffects) {
                    int lvl = eff.getAmplifier() + 1;
                    if ((lvl <= 1 && manager.isBanned(eff.getType(), 1))
                            || (lvl >= 2 && manager.isBanned(eff.getType(), 2))) {
                        // Removes the whole effect type, so a splash with banned level-2 Speed
                        // also clears any Speed the entity already had.
                        le.removePotionEffect(eff.getType());
                    }
                }
            }
        });
    }

    // Lingering: strip effects right after the cloud applies them
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCloud(AreaEffectCloudApplyEvent e) {
        // The cloud's source is its thrower, never the potion, so effects come from the cloud itself.
        AreaEffectCloud cloud = e.getEntity();
        // Custom effects first, then those of the base type; both lists are checked the same way
        // below.
        List<PotionEffect> allEffects = new ArrayList<>(cloud.getCustomEffects());
        if (cloud.getBasePotionType() != null)
            allEffects.addAll(cloud.getBasePotionType().getPotionEffects());
        // Deferred for the same reason as onSplash: the cloud applies its effects after this
        // event.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            for (LivingEntity le : e.getAffectedEntities()) {
                for (PotionEffect eff : allEffects) {
                    int lvl = eff.getAmplifier() + 1;
                    if ((lvl <= 1 && manager.isBanned(eff.getType(), 1))
                            || (lvl >= 2 && manager.isBanned(eff.getType(), 2))) {
                        le.removePotionEffect(eff.getType());
                    }
                }
            }
        });
    }

    // GUI: anti-spam, then switch page or toggle the clicked effect level
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onGuiClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p))
            return;
        String title = e.getView().getTitle();
        // Compared as a case-insensitive prefix without colours, so a title with a page suffix
        // still matches.
        String strippedTitle = ChatColor.stripColor(title).toLowerCase(Locale.ROOT);
        String strippedPrefix = ChatColor.stripColor(PotionBanGui.TITLE).toLowerCase(Locale.ROOT);
        if (!strippedTitle.startsWith(strippedPrefix))
            return;

        UUID uuid = p.getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastGuiClickAt.get(uuid);
        if (last != null && (now - last) < GUI_CLICK_MIN_DELAY_MS) {
            // Rate-limited clicks are still cancelled, so no item moves during the window.
            e.setCancelled(true);
            return;
        }
        lastGuiClickAt.put(uuid, now);
        // Every accepted click in this view plays the sound and is cancelled, including clicks on
        // empty slots and in the player's own inventory below.
        p.playSound(p.getLocation(), "minecraft:entity.sniffer.drop_seed", 1.0f, 1.0f);
        e.setCancelled(true);
        ItemStack clicked = e.getCurrentItem();
        if (clicked == null || clicked.getType().isAir())
            return;
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null)
            return;

        // Items without the effect key, such as fillers, are ignored, except the Close barrier at
        // slot 49.
        String key = meta.getPersistentDataContainer().get(manager.getEffectKey(), PersistentDataType.STRING);
        // Items without the key are ignored, except the barrier in the close slot.
        if (key == null) {
            if (e.getRawSlot() == PotionBanGui.SLOT_CLOSE)
                p.closeInventory();
            return;
        }
        // Page buttons store "PAGE:<n>", and n goes straight to open; a malformed number leaves
        // the view as it is.
        if (key.startsWith("PAGE:")) {
            try {
                int target = Integer.parseInt(key.substring("PAGE:".length()));
                new PotionBanGui(manager).open(p, target);
            } catch (NumberFormatException ignored) {
                /* invalid target page */ }
            return;
        }
        // Stored keys look like "minecraft:speed"; lowercasing them first matches the form keyOf
        // produces.
        PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(key.toLowerCase(Locale.ROOT)));
        if (type == null)
            return;

        // A left click, including shift-left, toggles level 1, and a right click toggles level 2;
        // other click kinds return without toggling or reopening.
        if (e.isLeftClick()) {
            manager.toggle(type, 1);
        } else if (e.isRightClick()) {
            manager.toggle(type, 2);
        } else {
            return;
        }

        // Recovers the page from the title: "Page 3/5" gives num "3" and page 2. A missing "Page
        // ", a missing slash or a bad number leaves page 0.
        int page = 0;
        String pure = ChatColor.stripColor(title);
        int idx = pure.lastIndexOf("Page ");
        if (idx >= 0) {
            int slash = pure.indexOf('/', idx);
            if (slash > idx) {
                String num = pure.substring(idx + "Page ".length(), slash).trim();
                try {
                    page = Math.max(0, Integer.parseInt(num) - 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // Reopening rebuilds every item from the manager's updated state.
        new PotionBanGui(manager).open(p, page);
    }
}
