/*
 * Tracks per-player cooldown deadlines for several weapon and item types and enforces them from
 * Bukkit and Paper event handlers. Each handler maps its event to a WeaponCooldownsManager.Type
 * and checks isOnCooldown against System.nanoTime. On cooldown it cancels the event where it can
 * and sends a rate-limited chat message; otherwise it calls applyCooldown, which reads the
 * configured seconds from the manager, stores a deadline and sets the client item cooldown
 * overlay. Lunge attempts arrive from arm swings and through LungeCooldownBridge, are debounced to
 * one per 0.1 s, and on cooldown have horizontal velocity cancelled for 20 ticks. Three maps keyed
 * by player UUID hold the per-player state and are cleared on quit.
 */
package me.kai295.kaicore.cooldowns;

import io.papermc.paper.event.player.PlayerArmSwingEvent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Enforces cooldown timers per weapon type.
 * - One shared cooldown per item type, not per variant.
 */
public final class WeaponCooldownsListener implements Listener {

    /**
     * Supplies the configured duration in seconds for each type and the spear-blocks-melee flag; a
     * duration of zero or less turns that type off in applyCooldown and processLunge.
     */
    private final WeaponCooldownsManager manager;
    /**
     * Owner for the scheduler tasks used by suppressLungeMovement and by the one-tick-delayed
     * applyCooldown calls.
     */
    private final Plugin plugin;

    // playerUUID -> (type -> cooldownUntilNs)
    private final Map<UUID, EnumMap<WeaponCooldownsManager.Type, Long>> cooldownUntilNs = new HashMap<>();

    // Per-player, per-type: last time we messaged about being on cooldown (to rate-limit)
    private final Map<UUID, EnumMap<WeaponCooldownsManager.Type, Long>> lastCooldownMessageNs = new HashMap<>();

    // Lunge can fire multiple times per click; debounce logic to a single attempt
    private final Map<UUID, Long> lastLungeHandledNs = new HashMap<>();
    /**
     * Debounce window of 100,000,000 ns; markLungeHandled ignores any further lunge event from the
     * same player that arrives inside it.
     */
    private static final long LUNGE_HANDLE_DEBOUNCE_NS = 100_000_000L; // 0.1s

    /**
     * Turns configured seconds into deadline offsets and sets the 0.5 s rounding unit in
     * sendCooldownMessage.
     */
    private static final long NS_PER_SEC = 1_000_000_000L;
    /** Minimum time between repeated cooldown messages for same item type (avoid spamming from mouse clicks). */
    private static final long MESSAGE_COOLDOWN_NS = 900_000_000L; // 0.9 seconds

    /**
     * The constructor registers this instance with LungeCooldownBridge itself, so the fields are
     * set before any lunge event can be routed here.
     */
    public WeaponCooldownsListener(Plugin plugin, WeaponCooldownsManager manager) {
        this.plugin = plugin;
        this.manager = manager;
        // Register with the bridge so Lunge events reach handleLungeEvent
        LungeCooldownBridge.register(plugin, this);
    }

    /**
     * Creates the per-player map on demand; only applyCooldown uses it, so the read paths never
     * add entries for players who have no cooldown.
     */
    private EnumMap<WeaponCooldownsManager.Type, Long> cooldownMap(UUID uuid) {
        return cooldownUntilNs.computeIfAbsent(uuid, u -> new EnumMap<>(WeaponCooldownsManager.Type.class));
    }

    /**
     * Creates the message-timestamp map on demand; sendCooldownMessage calls this before knowing
     * whether a deadline exists.
     */
    private EnumMap<WeaponCooldownsManager.Type, Long> messageMap(UUID uuid) {
        return lastCooldownMessageNs.computeIfAbsent(uuid, u -> new EnumMap<>(WeaponCooldownsManager.Type.class));
    }

    /**
     * Returns true only while nowNs is before the stored deadline; at exactly the deadline the
     * type is free. Expired entries are removed here lazily, so a deadline stays in the map until
     * the next check of that type.
     */
    private boolean isOnCooldown(Player player, WeaponCooldownsManager.Type type, long nowNs) {
        EnumMap<WeaponCooldownsManager.Type, Long> map = cooldownUntilNs.get(player.getUniqueId());
        if (map == null) return false;
        Long until = map.get(type);
        if (until == null) return false;
        if (nowNs >= until) {
            map.remove(type);
            return false;
        }
        return true;
    }

    /**
     * Sends a chat message to the player stating they are on cooldown, with remaining time in red.
     * Rate-limited per type so mouse-click spam doesn't flood chat.
     */
    private void sendCooldownMessage(Player player, WeaponCooldownsManager.Type type, long nowNs) {
        EnumMap<WeaponCooldownsManager.Type, Long> msgMap = messageMap(player.getUniqueId());
        Long last = msgMap.get(type);
        // Rate limit per type: if the last message went out at 1.0 s, a click at 1.5 s is silent
        // and a click at 1.95 s sends again.
        if (last != null && (nowNs - last) < MESSAGE_COOLDOWN_NS) return;

        // Callers reach this right after isOnCooldown returned true, so the deadline is normally
        // present; the null checks just end the method without a message.
        EnumMap<WeaponCooldownsManager.Type, Long> map = cooldownUntilNs.get(player.getUniqueId());
        if (map == null) return;
        Long until = map.get(type);
        if (until == null) return;

        long remainingNs = Math.max(0L, until - nowNs);
        long halfNs = NS_PER_SEC / 2;
        // Rounds up to half-second units. For 2.3 s left, (2,300,000,000 + 499,999,999) /
        // 500,000,000 = 5, shown as 2.5; exactly 2.0 s left gives 4 units, shown as 2.
        long remainingHalfUnits = (remainingNs + halfNs - 1) / halfNs;
        double remainingSeconds = remainingHalfUnits / 2.0;
        // Keeps the shown time at 0.5 or more even when remainingNs has reached 0.
        remainingSeconds = Math.max(0.5, remainingSeconds);

        String displaySeconds = formatSeconds(remainingSeconds);
        String name = cooldownName(type);
        player.sendMessage(ChatColor.RED + "Your on " + name + " cooldown! for " + displaySeconds);
        // The timestamp is stored only when a message is actually sent, so the 0.9 s window counts
        // from the last delivered message.
        msgMap.put(type, nowNs);
    }

    /** Formats to 0.5s steps: "10" or "10.5" (no trailing .0). */
    private static String formatSeconds(double seconds) {
        // Doubles and rounds: 2.5 becomes 5, odd, so the result is "2.5"; 3.0 becomes 6, even, so
        // "3". Values from sendCooldownMessage are already multiples of 0.5, so the rounding only
        // absorbs floating-point error.
        long halfUnits = Math.round(seconds * 2);
        return (halfUnits % 2 == 0)
                ? String.valueOf(halfUnits / 2)
                : (halfUnits / 2) + ".5";
    }

    /**
     * Returns false and changes nothing when the configured duration is zero or less. The deadline
     * is now plus the truncated nanoseconds, e.g. 1.5 s gives now + 1,500,000,000.
     */
    private boolean applyCooldown(Player player, WeaponCooldownsManager.Type type, long nowNs) {
        double seconds = manager.get(type);
        if (seconds <= 0) return false;

        long until = nowNs + (long) (seconds * NS_PER_SEC);
        UUID uuid = player.getUniqueId();
        EnumMap<WeaponCooldownsManager.Type, Long> map = cooldownMap(uuid);

        Long existing = map.get(type);
        // Keeps whichever deadline is later, so a second call with a shorter duration never
        // shortens a running cooldown.
        if (existing == null || until > existing) {
            map.put(type, until);
        }

        // Apply the vanilla cooldown overlay (best effort).
        applyVanillaCooldownOverlay(player, type, seconds);

        return true;
    }

    /**
     * Chat names for each type; the switch has no default, so a new Type constant will not compile
     * until it gets a case here.
     */
    private static String cooldownName(WeaponCooldownsManager.Type type) {
        return switch (type) {
            case SPEAR -> "spear";
            case MACE -> "mace";
            case SHIELD -> "shield";
            case ENDER_PEARL -> "ender pearl";
            case WIND_CHARGE -> "wind charge";
            case RIPTIDE -> "riptide";
            case LUNGE -> "lunge";
            case ENCHANTED_APPLE -> "enchanted apple";
        };
    }

    /**
     * Picks the material whose client overlay is set. applyVanillaCooldownOverlay returns before
     * calling this for LUNGE and SPEAR and sends SHIELD elsewhere, so only the MACE, ENDER_PEARL,
     * WIND_CHARGE, RIPTIDE and ENCHANTED_APPLE results are used.
     */
    private static Material materialForCooldown(WeaponCooldownsManager.Type type) {
        return switch (type) {
            case SPEAR -> Material.TRIDENT;
            case MACE -> Material.MACE;
            case SHIELD -> Material.SHIELD;
            case ENDER_PEARL -> Material.ENDER_PEARL;
            case WIND_CHARGE -> (Material.matchMaterial("WIND_CHARGE") != null)
                    ? Material.WIND_CHARGE
                    : Material.FIRE_CHARGE;
            case RIPTIDE -> Material.TRIDENT;
            case LUNGE -> (Material.matchMaterial("DIAMOND_SPEAR") != null)
                    ? Material.matchMaterial("DIAMOND_SPEAR")
                    : Material.TRIDENT;
            case ENCHANTED_APPLE -> Material.ENCHANTED_GOLDEN_APPLE;
        };
    }

    private void applyVanillaCooldownOverlay(Player player, WeaponCooldownsManager.Type type, double seconds) {
        // We do not apply any overlay for Lunge or spear.
        if (type == WeaponCooldownsManager.Type.LUNGE || type == WeaponCooldownsManager.Type.SPEAR) {
            return;
        }

        // Converts seconds to ticks at 20 per second, rounded, with a floor of one tick: 2.5 s
        // gives 50 ticks, and 0.02 s rounds to 0 and becomes 1.
        int ticks = (int) Math.round(seconds * 20.0);
        ticks = Math.max(1, ticks);

        // Shield cooldown overlay applies to the held shield item (main/offhand).
        if (type == WeaponCooldownsManager.Type.SHIELD) {
            applyShieldCooldownOverlay(player, ticks);
            return;
        }

        Material mat = materialForCooldown(type);
        if (mat == null) return;

        // The overlay is keyed by material, so every stack of that material shows it, not only the
        // held one.
        player.setCooldown(mat, ticks);
    }

    /** Clears item cooldown for spears so the animation/tooltip doesn't show stuck. */
    private static void clearSpearItemCooldown(Player player) {
        // Sets a zero cooldown on each held spear material, checking each hand separately; it runs
        // only from onSpearRightClick while the player is on lunge cooldown.
        ItemStack main = player.getInventory().getItemInMainHand();
        if (main != null && isSpearMaterial(main.getType())) {
            player.setCooldown(main.getType(), 0);
        }
        ItemStack off = player.getInventory().getItemInOffHand();
        if (off != null && isSpearMaterial(off.getType())) {
            player.setCooldown(off.getType(), 0);
        }
    }

    /**
     * Shield cooldown overlay for held shields.
     * Minecraft's cooldown overlay is keyed by Material, so we apply the overlay to each
     * currently held shield item's material.
     */
    private static void applyShieldCooldownOverlay(Player player, int ticks) {
        // Tracks whether either hand held a shield, so the fallback below runs only when neither
        // did.
        boolean applied = false;

        ItemStack main = player.getInventory().getItemInMainHand();
        if (main != null && isShieldMaterial(main.getType())) {
            player.setCooldown(main.getType(), ticks);
            applied = true;
        }

        ItemStack off = player.getInventory().getItemInOffHand();
        if (off != null && isShieldMaterial(off.getType())) {
            player.setCooldown(off.getType(), ticks);
            applied = true;
        }

        // Fallback: if they are not holding a shield when the event fires, set it on SHIELD.
        if (!applied) {
            // Covers the axe-hit path, where the cooldown is applied a tick later and the player
            // may have swapped items by then.
            player.setCooldown(Material.SHIELD, ticks);
        }
    }

    /**
     * A lunge weapon must be a spear material (a trident or a name ending in _SPEAR) with a LUNGE
     * level above zero.
     */
    private static boolean hasLungeEnchant(ItemStack item) {
        return item != null && isSpearMaterial(item.getType())
                && item.getEnchantmentLevel(Enchantment.LUNGE) > 0;
    }

    private static boolean hasLungeSpear(Player player) {
        ItemStack main = player.getInventory().getItemInMainHand();
        ItemStack off = player.getInventory().getItemInOffHand();
        return hasLungeEnchant(main) || hasLungeEnchant(off);
    }

    /** Called by LungeCooldownBridge for Lunge events. */
    void handleLungeEvent(Player player, Cancellable event) {
        // The bridge path passes true, so the event can be cancelled on cooldown; onArmSwing
        // passes false and null because it has nothing to cancel.
        processLunge(player, true, event);
    }

    /**
     * Handle a Lunge attempt. Cancels the event (if requested) when on cooldown
     * and applies our cooldown when we allow the lunge.
     */
    private void processLunge(Player player, boolean cancelEvent, Cancellable event) {
        // Checks both hands, not only the hand that triggered the event.
        if (!hasLungeSpear(player)) return;

        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.LUNGE;
        // A disabled lunge returns before the debounce, so no debounce timestamp is recorded for
        // it.
        if (manager.get(type) <= 0) return;

        long nowNs = System.nanoTime();
        // The debounce runs before the cooldown check, so a second event within 0.1 s returns here
        // without being cancelled or messaged.
        if (!markLungeHandled(player.getUniqueId(), nowNs)) return;

        if (isOnCooldown(player, type, nowNs)) {
            if (cancelEvent && event != null) event.setCancelled(true);
            sendCooldownMessage(player, type, nowNs);
            // Only suppress the leap when ON cooldown.
            // Do NOT suppress when off cooldown - that would break vanilla lunge by zeroing its velocity.
            suppressLungeMovement(player, 20);
            return;
        }
        // Starts the lunge deadline; applyVanillaCooldownOverlay sets no overlay for LUNGE.
        applyCooldown(player, type, nowNs);
    }

    /** Returns true and marks it as handled if this is a new attempt (not within debounce window). */
    private boolean markLungeHandled(UUID uuid, long nowNs) {
        // Example: an attempt at 0 s is stored; one at 0.05 s returns false; one at 0.12 s returns
        // true and becomes the new reference time.
        Long last = lastLungeHandledNs.get(uuid);
        if (last != null && (nowNs - last) < LUNGE_HANDLE_DEBOUNCE_NS) {
            return false;
        }
        lastLungeHandledNs.put(uuid, nowNs);
        return true;
    }

    /**
     * Repeatedly zeroes horizontal velocity for a few ticks so Lunge leap does not apply
     * when we're on cooldown (vanilla velocity can be applied after our first setVelocity).
     */
    private void suppressLungeMovement(Player player, int ticksRemaining) {
        // Each call checks the velocity once and schedules the next, so a start value of 20 covers
        // about one second of ticks. Motion above 0.01 on X or Z is zeroed, and vertical velocity
        // is kept so falling and jumping still work.
        if (ticksRemaining <= 0) return;
        Vector v = player.getVelocity();
        if (Math.abs(v.getX()) > 0.01 || Math.abs(v.getZ()) > 0.01) {
            player.setVelocity(new Vector(0, v.getY(), 0));
        }
        // The next check runs one tick later with the count lowered by one, ending when it reaches
        // zero.
        Bukkit.getScheduler().runTaskLater(plugin,
                () -> suppressLungeMovement(player, ticksRemaining - 1), 1L);
    }

    /**
     * Uses the item in the swinging hand only to decide whether to start; processLunge then checks
     * both hands and applies the debounce.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onArmSwing(PlayerArmSwingEvent event) {
        Player player = event.getPlayer();
        ItemStack weapon = event.getHand() == EquipmentSlot.OFF_HAND
                ? player.getInventory().getItemInOffHand()
                : player.getInventory().getItemInMainHand();
        if (hasLungeEnchant(weapon)) {
            processLunge(player, false, null);
        }
    }

    /**
     * True when either hand holds a trident with a RIPTIDE level above zero.
     */
    private static boolean hasRiptideEnchant(Player player) {
        ItemStack main = player.getInventory().getItemInMainHand();
        ItemStack off = player.getInventory().getItemInOffHand();
        return (main != null && main.getType() == Material.TRIDENT
                && main.getEnchantmentLevel(Enchantment.RIPTIDE) > 0)
                || (off != null && off.getType() == Material.TRIDENT
                && off.getEnchantmentLevel(Enchantment.RIPTIDE) > 0);
    }

    /**
     * The main hand takes precedence, and the off hand counts only when the main hand is empty or
     * air. A mace in the main hand and a spear in the off hand give MACE.
     */
    private static WeaponCooldownsManager.Type typeFromAttackItem(ItemStack main, ItemStack off) {
        if (main != null && !main.getType().isAir()) return typeFromMaterial(main.getType());
        if (off != null && !off.getType().isAir()) return typeFromMaterial(off.getType());
        return null; // bare hand -> no cooldown
    }

    /**
     * Spear materials are tested before the switch, so a trident maps to SPEAR; every material
     * except spears and MACE returns null, meaning no cooldown.
     */
    private static WeaponCooldownsManager.Type typeFromMaterial(Material material) {
        if (material == null) return null;
        // Spears (universal): apply shared "spear" cooldown
        if (isSpearMaterial(material)) return WeaponCooldownsManager.Type.SPEAR;
        return switch (material) {
            // Special melee weapon
            case MACE -> WeaponCooldownsManager.Type.MACE;
            default -> null;
        };
    }

    /**
     * Matches the trident or any material whose enum name ends in _SPEAR.
     */
    private static boolean isSpearMaterial(Material material) {
        if (material == null) return false;
        // The trident counts as a spear too.
        return material == Material.TRIDENT || material.name().endsWith("_SPEAR");
    }

    private static boolean hasShieldInHands(Player player) {
        ItemStack main = player.getInventory().getItemInMainHand();
        ItemStack off = player.getInventory().getItemInOffHand();
        return (main != null && isShieldMaterial(main.getType())) || (off != null && isShieldMaterial(off.getType()));
    }

    /**
     * Matches SHIELD or any material whose enum name ends in _SHIELD.
     */
    private static boolean isShieldMaterial(Material material) {
        if (material == null) return false;
        return material == Material.SHIELD || material.name().endsWith("_SHIELD");
    }

    /**
     * Never cancels the click; it only resets the item overlay on held spears while the lunge
     * deadline is active.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSpearRightClick(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR
                && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Player player = event.getPlayer();
        ItemStack item = event.getHand() == EquipmentSlot.OFF_HAND
                ? player.getInventory().getItemInOffHand()
                : player.getInventory().getItemInMainHand();
        if (item == null || !isSpearMaterial(item.getType())) return;
        long nowNs = System.nanoTime();
        // Only clear stuck item cooldown while on Lunge cooldown.
        if (isOnCooldown(player, WeaponCooldownsManager.Type.LUNGE, nowNs)) {
            clearSpearItemCooldown(player);
        }
    }

    /**
     * Prevent blocking while shield cooldown is active (normal shield usage). Cancelled events are
     * not skipped: a click in air reaches listeners already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onShieldUse(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        switch (event.getAction()) {
            case RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK -> {
                // This return leaves the handler. A shield cooldown only blocks use here; the
                // deadline itself is started by onAxeBreakShield.
                if (!hasShieldInHands(player)) return;
                WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.SHIELD;
                long nowNs = System.nanoTime();
                if (isOnCooldown(player, type, nowNs)) {
                    sendCooldownMessage(player, type, nowNs);
                    event.setCancelled(true);
                }
            }
            // Left clicks and physical actions do not affect shields.
            default -> { }
        }
    }

    /**
     * Axe breaking a blocking shield should start shield cooldown.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAxeBreakShield(EntityDamageByEntityEvent event) {
        // Both sides must be players, and the victim must be blocking while holding a shield in
        // either hand.
        if (!(event.getEntity() instanceof Player victim)) return;
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!victim.isBlocking() || !hasShieldInHands(victim)) return;

        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        if (weapon == null || weapon.getType().isAir()) return;
        String wName = weapon.getType().name();
        // Only the attacker's main hand counts, and an axe is any material whose name ends in
        // _AXE.
        if (!wName.endsWith("_AXE")) return;

        // If the shield is already on cooldown, the existing deadline stays and only a message is
        // sent; the hit itself is never cancelled here.
        long nowNs = System.nanoTime();
        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.SHIELD;
        if (isOnCooldown(victim, type, nowNs)) {
            sendCooldownMessage(victim, type, nowNs);
            return;
        }

        // Apply the cooldown on the next tick.
        Bukkit.getScheduler().runTask(plugin, () ->
                applyCooldown(victim, type, System.nanoTime()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) return;

        ItemStack main = attacker.getInventory().getItemInMainHand();
        ItemStack off = attacker.getInventory().getItemInOffHand();

        // Runs for any entity hit by a player; the type comes from the attacker's hands, and null
        // means the item has no cooldown.
        WeaponCooldownsManager.Type type = typeFromAttackItem(main, off);
        if (type == null) return;

        long nowNs = System.nanoTime();
        // On cooldown, spear hits pass silently when the manager's flag is false; every other case
        // sends a message and cancels the hit.
        if (isOnCooldown(attacker, type, nowNs)) {
            // Spear: block melee on cooldown only when config says spear blocks melee
            if (type == WeaponCooldownsManager.Type.SPEAR && !manager.isSpearBlocksMelee()) {
                return; // allow melee swing
            }
            sendCooldownMessage(attacker, type, nowNs);
            event.setCancelled(true);
            return;
        }

        // The first uncancelled hit after a cooldown ends starts the next one.
        applyCooldown(attacker, type, nowNs);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPearlThrow(ProjectileLaunchEvent event) {
        // Only ender pearls launched by a player are handled; dispenser or mob launches return
        // here.
        if (!(event.getEntity() instanceof EnderPearl pearl)) return;

        ProjectileSource shooter = pearl.getShooter();
        if (!(shooter instanceof Player player)) return;

        long nowNs = System.nanoTime();
        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.ENDER_PEARL;
        if (isOnCooldown(player, type, nowNs)) {
            sendCooldownMessage(player, type, nowNs);
            event.setCancelled(true);
            return;
        }

        // The deadline is stored one tick later with a fresh nanoTime, so it is measured from when
        // the task runs rather than from the launch.
        Bukkit.getScheduler().runTask(plugin, () ->
                applyCooldown(player, type, System.nanoTime()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onWindChargeThrow(ProjectileLaunchEvent event) {
        // Follows the same check-then-delayed-apply pattern as onPearlThrow, keyed on WIND_CHARGE.
        if (!(event.getEntity() instanceof WindCharge charge)) return;

        ProjectileSource shooter = charge.getShooter();
        if (!(shooter instanceof Player player)) return;

        long nowNs = System.nanoTime();
        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.WIND_CHARGE;
        if (isOnCooldown(player, type, nowNs)) {
            sendCooldownMessage(player, type, nowNs);
            event.setCancelled(true);
            return;
        }

        Bukkit.getScheduler().runTask(plugin, () ->
                applyCooldown(player, type, System.nanoTime()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTridentThrow(ProjectileLaunchEvent event) {
        // Only tridents thrown by a player are handled; other tridents return here.
        if (!(event.getEntity() instanceof Trident trident)) return;

        ProjectileSource shooter = trident.getShooter();
        if (!(shooter instanceof Player player)) return;

        long nowNs = System.nanoTime();

        // Riptide tridents are checked against the riptide cooldown; otherwise shared "spear" cooldown.
        if (hasRiptideEnchant(player)) {
            WeaponCooldownsManager.Type rt = WeaponCooldownsManager.Type.RIPTIDE;
            if (isOnCooldown(player, rt, nowNs)) {
                sendCooldownMessage(player, rt, nowNs);
                event.setCancelled(true);
            }
            return;
        }

        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.SPEAR;
        if (isOnCooldown(player, type, nowNs)) {
            sendCooldownMessage(player, type, nowNs);
            event.setCancelled(true);
            return;
        }

        // A normal trident throw starts the shared SPEAR deadline at once, the same one spear
        // melee hits use in onDamage.
        applyCooldown(player, type, nowNs);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSpearThrow(ProjectileLaunchEvent event) {
        // Non-trident projectiles whose type name ends with "_SPEAR" use the shared "spear" cooldown.
        if (event.getEntity() instanceof Trident) return;
        // Tridents returned above, so this handles other projectiles, and only those a player
        // launched.
        ProjectileSource shooter = event.getEntity().getShooter();
        if (!(shooter instanceof Player player)) return;

        Entity launched = event.getEntity();
        // The test uses the entity type's name, not the item's material.
        if (!launched.getType().name().endsWith("_SPEAR")) return; // covers WOODEN_SPEAR, STONE_SPEAR, etc.

        // Prefer the item in hand for attribution.
        ItemStack main = player.getInventory().getItemInMainHand();
        ItemStack off = player.getInventory().getItemInOffHand();
        WeaponCooldownsManager.Type type = typeFromAttackItem(main, off);
        // Goes on only when the hands resolve to SPEAR; a mace in the main hand makes
        // typeFromAttackItem return MACE, and the throw is left alone.
        if (type != WeaponCooldownsManager.Type.SPEAR) return;

        long nowNs = System.nanoTime();
        // While the lunge deadline is active, spear throws are neither blocked nor given a spear
        // cooldown.
        if (isOnCooldown(player, WeaponCooldownsManager.Type.LUNGE, nowNs)) return;

        // Not on Lunge cooldown (checked above): check and apply the spear cooldown.
        if (isOnCooldown(player, type, nowNs)) {
            sendCooldownMessage(player, type, nowNs);
            event.setCancelled(true);
        } else {
            applyCooldown(player, type, nowNs);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onRiptide(PlayerRiptideEvent event) {
        // Riptide launches both check and start the RIPTIDE deadline here; its overlay goes on the
        // TRIDENT material.
        Player player = event.getPlayer();
        long nowNs = System.nanoTime();

        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.RIPTIDE;
        if (isOnCooldown(player, type, nowNs)) {
            sendCooldownMessage(player, type, nowNs);
            event.setCancelled(true);
            return;
        }

        applyCooldown(player, type, nowNs);
    }

    /**
     * Enchanted Golden Apple shared cooldown.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();

        ItemStack item = event.getItem();
        // Only enchanted golden apples count; cancelling the consume event on cooldown stops the
        // apple from being eaten.
        if (item == null || item.getType() != Material.ENCHANTED_GOLDEN_APPLE) return;

        long nowNs = System.nanoTime();
        WeaponCooldownsManager.Type type = WeaponCooldownsManager.Type.ENCHANTED_APPLE;
        if (isOnCooldown(player, type, nowNs)) {
            sendCooldownMessage(player, type, nowNs);
            event.setCancelled(true);
            return;
        }

        applyCooldown(player, type, nowNs);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Clears all three per-player maps, so a player who rejoins starts with no cooldowns, no
        // message timer and no lunge debounce.
        UUID uuid = event.getPlayer().getUniqueId();
        cooldownUntilNs.remove(uuid);
        lastCooldownMessageNs.remove(uuid);
        lastLungeHandledNs.remove(uuid);
    }
}
