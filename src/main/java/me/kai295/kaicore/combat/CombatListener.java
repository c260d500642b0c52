package me.kai295.kaicore.combat;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Tags both sides of a player-on-player hit, then, while either stays tagged, blocks storage,
 * trading, elytra and tridents and punishes logging out. All blocking handlers run at HIGHEST and,
 * but for the trident right-clicks (a click in air comes already cancelled), skip already-cancelled
 * events, so a hit or action that another plugin cancelled never tags or blocks here.
 */
public final class CombatListener implements Listener {

    private final Plugin plugin;

    private final CombatManager manager;
    private final CombatState state;

    /** Location at the last blocked riptide attempt, used to snap the player back if a riptide still starts. */
    private final Map<UUID, Location> lastRiptideAttemptLocation = new ConcurrentHashMap<>();

    public CombatListener(Plugin plugin, CombatManager manager, CombatState state) {
        this.plugin = plugin;
        this.manager = manager;
        this.state = state;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!manager.isEnabled()) return;
        if (!(event.getEntity() instanceof Player victim)) return;

        // Only a player as the direct damager counts. For arrows or thrown tridents the damager is
        // the projectile entity, so ranged hits never tag anyone.
        if (!(event.getDamager() instanceof Player attacker)) return;

        // Ignore spectating
        if (attacker.getGameMode() == GameMode.SPECTATOR) return;

        // Only count hits at or above the configured damage
        if (event.getFinalDamage() < manager.getMinimumDamageToTag()) return;

        // A new fight starts without the riptide snapshot of an earlier one.
        if (!state.isTagged(victim)) lastRiptideAttemptLocation.remove(victim.getUniqueId());
        if (!state.isTagged(attacker)) lastRiptideAttemptLocation.remove(attacker.getUniqueId());

        // Tagging overwrites the expiry, so every qualifying hit restarts both timers at the full
        // tag time rather than adding to what is left.
        state.tag(victim, manager.getTagTimeSeconds());
        state.tag(attacker, manager.getTagTimeSeconds());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onOpen(InventoryOpenEvent event) {
        if (!manager.isEnabled() || !manager.isBanRestockWhileCombat()) return;
        if (!(event.getPlayer() instanceof Player player)) return;
        if (!state.isTagged(player)) return;

        // Trading (villagers / wandering traders)
        if (event.getInventory() instanceof MerchantInventory) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You can't trade while in combat.");
            return;
        }

        InventoryType type = event.getInventory().getType();
        if (STORAGE_INVENTORIES.contains(type)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You can't open storage while in combat.");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onGlide(EntityToggleGlideEvent event) {
        if (!manager.isEnabled() || !manager.isBanElytraWhileCombat()) return;
        // Only the start of a glide is cancelled. Stopping always passes, so a player tagged
        // mid-flight can still land.
        if (!event.isGliding()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (!state.isTagged(player)) return;

        event.setCancelled(true);
        player.sendMessage(ChatColor.RED + "You can't use Elytra while in combat.");
    }

    /**
     * Cancels right-clicks with a riptide trident while tagged, before any movement starts, and remembers the
     * player's location for a later snap-back. Cancelled events are not skipped: a click in air
     * reaches listeners already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRiptideAttempt(PlayerInteractEvent event) {
        if (!manager.isEnabled() || !manager.isBanRiptideWhileCombat()) return;
        EquipmentSlot hand = event.getHand();
        if (hand != EquipmentSlot.HAND && hand != EquipmentSlot.OFF_HAND) return;
        // This handler and onTridentChargeAttempt both listen to the same click. Riptide tridents
        // are this handler's; onTridentChargeAttempt takes the others.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        if (!state.isTagged(player)) return;

        ItemStack item = hand == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
        if (item == null || item.getType() != Material.TRIDENT) return;
        if (item.getEnchantmentLevel(Enchantment.RIPTIDE) <= 0) return;

        // Snapshot location if we want to snap back on the later PlayerRiptideEvent.
        lastRiptideAttemptLocation.put(player.getUniqueId(), player.getLocation().clone());

        event.setCancelled(true);
        player.sendMessage(ChatColor.RED + "You can't use Riptide while in combat.");
        // Resends the held item so the client does not keep a charged or used state after the
        // cancel.
        player.updateInventory();
    }

    /**
     * Blocks right-click use of any trident without riptide (air or block) while tagged.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTridentChargeAttempt(PlayerInteractEvent event) {
        if (!manager.isEnabled() || !manager.isBanRiptideWhileCombat()) return;
        EquipmentSlot hand = event.getHand();
        if (hand != EquipmentSlot.HAND && hand != EquipmentSlot.OFF_HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        if (!state.isTagged(player)) return;

        ItemStack item = hand == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
        if (item == null || item.getType() != Material.TRIDENT) return;
        if (item.getEnchantmentLevel(Enchantment.RIPTIDE) > 0) return;

        event.setCancelled(true);
        player.sendMessage(ChatColor.RED + "You can't throw a trident while in combat.");
        player.updateInventory();
    }

    /**
     * Backup: prevents actual trident projectile spawning even if any charge attempt path still occurs.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTridentLaunch(ProjectileLaunchEvent event) {
        if (!manager.isEnabled() || !manager.isBanRiptideWhileCombat()) return;
        // Catches tridents that launch without the interact handlers cancelling first. Only player
        // shooters are affected, so dispensers still fire.
        if (!(event.getEntity() instanceof Trident trident)) return;

        ProjectileSource shooter = trident.getShooter();
        if (!(shooter instanceof Player player)) return;
        if (!state.isTagged(player)) return;

        event.setCancelled(true);
        player.sendMessage(ChatColor.RED + "You can't throw a trident while in combat.");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onRiptide(PlayerRiptideEvent event) {
        if (!manager.isEnabled() || !manager.isBanRiptideWhileCombat()) return;
        Player player = event.getPlayer();
        if (!state.isTagged(player)) return;

        // Only interfere if the ripping item is a trident with riptide.
        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.TRIDENT) return;
        if (item.getEnchantmentLevel(Enchantment.RIPTIDE) <= 0) return;

        event.setCancelled(true);
        player.sendMessage(ChatColor.RED + "You can't use Riptide while in combat.");

        // Snap the player back to their last interaction location (or where they are now) and stop their movement.
        Location snap = lastRiptideAttemptLocation.remove(player.getUniqueId());
        Location backTo = snap != null ? snap : player.getLocation();

        // Velocity and teleport are applied on the next tick, after this event has finished.
        Bukkit.getScheduler().runTask(plugin, () -> {
            player.setVelocity(new Vector(0, 0, 0));
            player.teleport(backTo);
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        lastRiptideAttemptLocation.remove(event.getPlayer().getUniqueId());
        if (!manager.isEnabled()) return;
        Player player = event.getPlayer();
        if (!state.isTagged(player)) return;

        // Do not treat a server shutdown as combat-logging.
        if (manager.isServerShuttingDown()
                || (plugin != null && plugin.getServer() != null && plugin.getServer().isStopping())) {
            state.clear(player);
            return;
        }

        // There is no default branch, so a new punishment value would only clear the tag.
        switch (manager.getPunishment()) {
            case ANNOUNCE -> player.getServer().broadcast(Component.text(player.getName() + " logged out while in combat!"));
            case KILL -> player.setHealth(0.0);
        }

        // Clear immediately so it doesn't linger
        state.clear(player);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(PlayerDeathEvent event) {
        if (!manager.isEnabled()) return;
        Player victim = event.getEntity();
        if (victim == null) return;

        // A kill ends combat for the killer too, not just the victim. getKiller is null for
        // non-player deaths.
        if (state.isTagged(victim)) state.clear(victim);
        Player killer = victim.getKiller();
        if (killer != null && state.isTagged(killer)) state.clear(killer);
    }

    /**
     * Covers crafting, anvil and beacon screens as well as containers. Any type missing here opens
     * normally while tagged.
     */
    private static final EnumSet<InventoryType> STORAGE_INVENTORIES = EnumSet.of(
            InventoryType.CHEST,
            InventoryType.ENDER_CHEST,
            InventoryType.BARREL,
            InventoryType.SHULKER_BOX,
            InventoryType.HOPPER,
            InventoryType.DISPENSER,
            InventoryType.DROPPER,
            InventoryType.FURNACE,
            InventoryType.BLAST_FURNACE,
            InventoryType.SMOKER,
            InventoryType.BREWING,
            InventoryType.CRAFTING,
            InventoryType.WORKBENCH,
            InventoryType.ANVIL,
            InventoryType.BEACON
    );
}
