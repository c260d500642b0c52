/*
 * Handles clicks, drags, opens, closes and chat for the plugin's chest-style admin menus. It tells
 * which menu a click belongs to by the view title, and by the inventory having no location, then
 * turns the click into a manager toggle, a value step or a sub-menu. Clicks in a menu are
 * cancelled first, then rate-gated per player with nanosecond timestamps, and rapid repeats set a
 * short lock that drops further clicks. Some flows span several events: a button stores a pending
 * marker, the next chat message becomes a search query, and the results are cached per player. A
 * later click on the results page then finds the real item in that cache. Chat arrives off the
 * main thread, so search work and menu opening are scheduled back onto the server thread.
 */
package me.kai295.kaicore.ui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.kai295.kaicore.KaiCore;
import me.kai295.kaicore.combat.CombatManager;
import me.kai295.kaicore.cooldowns.LungeCooldownGui;
import me.kai295.kaicore.cooldowns.SpearCooldownsMenuGui;
import me.kai295.kaicore.cooldowns.SpearMeleeCooldownGui;
import me.kai295.kaicore.cooldowns.WeaponCooldownsGui;
import me.kai295.kaicore.cooldowns.WeaponCooldownsManager;
import me.kai295.kaicore.crystal.CrystalPvpManager;
import me.kai295.kaicore.dimensions.DimensionsManager;
import me.kai295.kaicore.enchantlimit.EnchantLimitManager;
import me.kai295.kaicore.invisibility.InvisibilityQolManager;
import me.kai295.kaicore.itemlimiter.ItemLimiterManager;
import me.kai295.kaicore.itemlimiter.ItemLimiterSearch;
import me.kai295.kaicore.locatorbar.LocatorBarManager;
import me.kai295.kaicore.mace.MaceManager;
import me.kai295.kaicore.minimap.MinimapManager;
import me.kai295.kaicore.netheriteban.NetheriteBanManager;
import me.kai295.kaicore.netheriteban.ui.NetheriteBanGui;
import me.kai295.kaicore.pearls.PearlsManager;
import me.kai295.kaicore.potions.PotionBanManager;
import me.kai295.kaicore.pvp.PvpManager;
import me.kai295.kaicore.recipes.CustomCraftingRecipesManager;
import me.kai295.kaicore.recipes.EasyRecipesManager;
import me.kai295.kaicore.restock.InfiniteRestockManager;
import me.kai295.kaicore.restrictions.RestrictionManager;
import me.kai295.kaicore.restrictions.RestrictionType;
import me.kai295.kaicore.sleep.SleepManager;
import me.kai295.kaicore.stringdupers.StringDupersManager;
import me.kai295.kaicore.tntminecarts.TntMinecartsManager;
import me.kai295.kaicore.villagerkilling.VillagerKillingManager;
import me.kai295.kaicore.xray.AntiXrayManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Holds every feature manager the menus change, plus per-player maps keyed by UUID that track
 * click gating, pending chat input and edits in progress across several events.
 */
public class GuiListener implements Listener {

    /**
     * The plugin is used to schedule chat-driven work onto the main thread and to fetch the
     * managers that are not passed to the constructor.
     */
    private final KaiCore plugin;
    private final RestrictionManager restrictionManager;
    private final EasyRecipesManager easyRecipesManager;
    private final AntiXrayManager antiXrayManager;
    private final MaceManager maceManager;
    private final PearlsManager pearlsManager;
    private final CrystalPvpManager crystalPvpManager;
    private final PotionBanManager potionBanManager;
    private final MinimapManager minimapManager;
    private final DimensionsManager dimensionsManager;
    private final InfiniteRestockManager infiniteRestockManager;
    private final InvisibilityQolManager invisibilityQolManager;
    private final CombatManager combatManager;
    private final EnchantLimitManager enchantLimitManager;
    private final SleepManager sleepManager;
    private final TntMinecartsManager tntMinecartsManager;
    private final StringDupersManager stringDupersManager;
    private final VillagerKillingManager villagerKillingManager;
    private final NetheriteBanManager netheriteBanManager;
    private final LocatorBarManager locatorBarManager;
    private final PvpManager pvpManager;
    private final WeaponCooldownsManager weaponCooldownsManager;

    /**
     * Fetched from the plugin in the constructor rather than passed in, like the string dupers,
     * villager killing, netherite ban, locator bar and PvP managers above.
     */
    private final ItemLimiterManager itemLimiterManager;

    private final CustomCraftingRecipesManager customCraftingRecipesManager;

    // Item limiter Ban Item picker mode (GUI)
    private final Set<UUID> itemLimiterPicking = ConcurrentHashMap.newKeySet();

    /**
     * Holds the normalized prototype item a player is setting a limit for. It is put here when an
     * item is picked from search results or by typing hand, read by the amount menu, and removed
     * by that menu's close button or by closing that menu.
     */
    private final Map<UUID, ItemStack> pendingLimiterEdit = new ConcurrentHashMap<>();

    // Click gating (ns)
    private final Map<UUID, Long> lastClickNs = new HashMap<>();
    /**
     * lockUntilNs holds the nanoTime deadline before which every click from a player in a menu is
     * cancelled outright. These gating maps and inKaiCoreGui are plain collections because only
     * inventory event handlers touch them, while the concurrent maps are also reached from the
     * chat handler.
     */
    private final Map<UUID, Long> lockUntilNs = new HashMap<>();

    // Track players currently viewing any KaiCore GUI (so drags and spam clicks can be cancelled)
    private final Set<UUID> inKaiCoreGui = new HashSet<>();

    // Titles
    private static final String COOLDOWNS_PREFIX_STRIPPED =
            ChatColor.stripColor(WeaponCooldownsGui.TITLE_PREFIX).toLowerCase(Locale.ROOT);
    /**
     * Titles are compared after stripping colour codes and lower-casing both sides, so a title
     * still matches when its colours or letter case differ from the constant.
     */
    private static final String ENCHANT_TITLE_STRIPPED = ChatColor.stripColor(EnchantLimitGui.TITLE).toLowerCase(Locale.ROOT);

    /**
     * The three spear-related titles are matched together by isSpearCooldownsMenuTitle and share
     * one click handler.
     */
    private static final String SPEAR_COOLDOWNS_MENU_TITLE_STRIPPED =
            ChatColor.stripColor(SpearCooldownsMenuGui.TITLE).toLowerCase(Locale.ROOT);
    private static final String SPEAR_MELEE_COOLDOWN_TITLE_STRIPPED =
            ChatColor.stripColor(SpearMeleeCooldownGui.TITLE).toLowerCase(Locale.ROOT);
    private static final String LUNGE_COOLDOWN_TITLE_STRIPPED =
            ChatColor.stripColor(LungeCooldownGui.TITLE).toLowerCase(Locale.ROOT);

    // Custom recipes GUIs
    private static final String CUSTOM_RECIPES_TITLE_STRIPPED =
            ChatColor.stripColor(CustomCraftingRecipesListGui.TITLE).toLowerCase(Locale.ROOT);
    /**
     * Editor titles are this prefix followed by a recipe id, which recipeIdFromEditorTitle cuts
     * back out when saving.
     */
    private static final String CUSTOM_RECIPE_EDITOR_PREFIX_STRIPPED =
            ChatColor.stripColor(CustomCraftingRecipeEditorGui.TITLE_PREFIX).toLowerCase(Locale.ROOT);

    // Gate thresholds (nanos)
    private static final long GATE_NORMAL_NS = 50_000L;       // 50 µs
    /**
     * A click that arrives sooner than the gate after the last accepted click is dropped and
     * starts LOCK_SPAM_NS. The gate depends on the slot: a cooldown value click 200 ms after the
     * previous one is under 250 ms, so the player is locked out for the next 500 ms.
     */
    private static final long GATE_NAV_NS    = 100_000_000L;  // 100 ms
    private static final long GATE_VALUE_NS  = 250_000_000L;  // 250 ms
    private static final long LOCK_SPAM_NS   = 500_000_000L;  // 500 ms lock

    // Chat-pending search + cached results
    private final Map<UUID, String>        pendingSearch         = new ConcurrentHashMap<>();
    /**
     * The value stored in pendingSearch is only a marker, and the key's presence makes the next
     * chat message a query. pendingSearchResults keeps the query and the full result list, so page
     * turns can rebuild pages and slot clicks can resolve the real item.
     */
    private final Map<UUID, SearchSession> pendingSearchResults  = new ConcurrentHashMap<>();

    // Enchant Limit search
    private final Map<UUID, String> pendingEnchantSearch = new ConcurrentHashMap<>();
    /**
     * Same pattern for enchantments. The session's query is also used to tell a filtered enchant
     * page from the plain one, by looking for "[query]" in the title.
     */
    private final Map<UUID, EnchantSearchSession> pendingEnchantSearchResults = new ConcurrentHashMap<>();

    // Restriction GUI state
    private final Map<UUID, Material> pendingRestrictionMaterial = new ConcurrentHashMap<>();
    /**
     * pendingRestrictionMaterial records which material the open restriction menu edits, because
     * that handler reads it from here and not from the title. previousRestrictions keeps a
     * snapshot taken at open time, so saving can report only the types that changed.
     */
    private final Map<UUID, EnumMap<RestrictionType, Boolean>> previousRestrictions = new ConcurrentHashMap<>();

    /**
     * Sixteen managers arrive as arguments. The rest are read once from plugin getters here, so a
     * manager the plugin replaces later is not seen by this listener.
     */
    public GuiListener(
            KaiCore plugin,
            RestrictionManager restrictionManager,
            EasyRecipesManager easyRecipesManager,
            AntiXrayManager antiXrayManager,
            MaceManager maceManager,
            PearlsManager pearlsManager,
            CrystalPvpManager crystalPvpManager,
            PotionBanManager potionBanManager,
            MinimapManager minimapManager,
            DimensionsManager dimensionsManager,
            InfiniteRestockManager infiniteRestockManager,
            InvisibilityQolManager invisibilityQolManager,
            CombatManager combatManager,
            EnchantLimitManager enchantLimitManager,
            SleepManager sleepManager,
            TntMinecartsManager tntMinecartsManager,
            WeaponCooldownsManager weaponCooldownsManager
    ) {
        this.plugin               = plugin;
        this.restrictionManager   = restrictionManager;
        this.easyRecipesManager   = easyRecipesManager;
        this.antiXrayManager      = antiXrayManager;
        this.maceManager          = maceManager;
        this.pearlsManager        = pearlsManager;
        this.crystalPvpManager    = crystalPvpManager;
        this.potionBanManager     = potionBanManager;
        this.minimapManager       = minimapManager;
        this.dimensionsManager    = dimensionsManager;
        this.infiniteRestockManager = infiniteRestockManager;
        this.invisibilityQolManager = invisibilityQolManager;
        this.combatManager = combatManager;
        this.enchantLimitManager = enchantLimitManager;
        this.sleepManager = sleepManager;
        this.tntMinecartsManager = tntMinecartsManager;
        // These fields come from the plugin, not from constructor arguments.
        this.stringDupersManager = plugin.getStringDupersManager();
        this.villagerKillingManager = plugin.getVillagerKillingManager();
        this.netheriteBanManager = plugin.getNetheriteBanManager();
        this.locatorBarManager = plugin.getLocatorBarManager();
        this.pvpManager = plugin.getPvpManager();
        this.weaponCooldownsManager = weaponCooldownsManager;
        this.itemLimiterManager = plugin.getItemLimiterManager();

        this.customCraftingRecipesManager = plugin.getCustomCraftingRecipesManager();
    }

    /**
     * LOWEST priority makes this handler run before other listeners for the same click, so its
     * cancellation is already set when they see the event. Order: lock check, menu check, cancel,
     * spam gate, click sound, then dispatch by title.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        UUID uuid = player.getUniqueId();
        long now = System.nanoTime();

        // The lock only applies while the player is tracked as inside a menu, and onInventoryClose
        // clears both the tracking and the lock.
        if (inKaiCoreGui.contains(uuid)) {
            Long lock = lockUntilNs.get(uuid);
            // Clicks dropped by the lock do not touch lastClickNs, so the lock simply runs out and
            // does not extend itself.
            if (lock != null && now < lock) { event.setCancelled(true); return; }
        }

        Inventory inv = event.getInventory();
        String title = event.getView().getTitle();
        // Clicks in chests, furnaces and any other non-menu inventory return here untouched,
        // before anything is cancelled.
        if (!isKaiCoreGui(inv, title)) return;
        // The editor lets plain clicks in the player's own inventory through uncancelled. Items can
        // then be picked up onto the cursor and copied into the grid or result slot. Shift- and
        // double-clicks are cancelled, as they would move items into or out of the editor's slots.
        if (isCustomRecipeEditorTitle(title) && event.getRawSlot() >= inv.getSize()) {
            if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) event.setCancelled(true);
            // Returning here also skips gating and the click sound, so own-inventory clicks in the
            // editor are never rate-limited.
            return;
        }
        // cancel FIRST
        event.setCancelled(true);

        // ---- Spam gating ----
        int rawSlot = event.getRawSlot();
        // Raw slots 48, 49 and 50 get the navigation gate in every menu. Only raw slots 10 to 16
        // under a cooldowns title count as value clicks.
        boolean isNavSlot   = (rawSlot == 48 || rawSlot == 49 || rawSlot == 50);
        boolean isValueClick = isCooldownsTitle(title) && rawSlot >= 10 && rawSlot <= 16;

        // Value gate wins over navigation, which wins over normal. A main-menu click at slot 20
        // uses the 50 µs gate, and slot 49 of any menu uses 100 ms.
        long gate = isValueClick ? GATE_VALUE_NS : (isNavSlot ? GATE_NAV_NS : GATE_NORMAL_NS);

        Long last = lastClickNs.get(uuid);
        // A player's first click has no entry and passes. A rejected click sets the lock but
        // leaves the old timestamp, so it is measured against the last accepted click.
        if (last != null && (now - last) < gate) {
            lockUntilNs.put(uuid, now + LOCK_SPAM_NS);
            return;
        }
        // Only accepted clicks update the timestamp.
        lastClickNs.put(uuid, now);

        // Click sound (skip filler + ignore out-of-range)
        ItemStack clickedItem = event.getCurrentItem();
        // Plays the sound only for slots inside the top inventory that hold a real item. Filler is
        // recognised by any material name ending in _GLASS_PANE.
        if (rawSlot >= 0 && rawSlot < inv.getSize()
                && (clickedItem != null && !clickedItem.getType().isAir())
                && !clickedItem.getType().name().endsWith("_GLASS_PANE")) {
            player.playSound(player.getLocation(), "minecraft:entity.sniffer.drop_seed", 1.0f, 1.0f);
        }

        // MAIN MENU
        if (title.equals(MainMenuGui.TITLE)) {
            event.setCancelled(true);
            int slot = event.getRawSlot();

            if (slot == MainMenuGui.SLOT_CLOSE) {
                // Close KaiCore menu
                player.closeInventory();
                return;
            }
            // The previous button on the main menu is consumed with no action.
            if (slot == MainMenuGui.SLOT_PREV) {
                return;
            }

            // The next button leads to the weapon cooldowns menu, page 1.
            if (slot == MainMenuGui.SLOT_NEXT) {
                // Weapon Cooldowns
                new WeaponCooldownsGui(weaponCooldownsManager).open(player, 1);
                return;
            }
            if (slot == MainMenuGui.SLOT_COMBAT) {
                ItemStack current = event.getCurrentItem();
                // Each button first checks that the slot holds its expected material, so clicks on
                // that slot are ignored while it holds something else.
                if (current == null || current.getType() != Material.DIAMOND_SWORD) return;

                if (event.isLeftClick()) {
                    combatManager.toggleEnabled();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Combat system "
                            + (combatManager.isEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");

                    // A fresh MainMenuGui is built only to produce the one updated item, and that
                    // item replaces the clicked slot. The open view stays open and the other slots
                    // keep their items.
                    inv.setItem(MainMenuGui.SLOT_COMBAT, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                            pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                            infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                            sleepManager, tntMinecartsManager).buildCombatItem());

                } else if (event.isRightClick()) {
                    // The menu is closed before the options menu opens; the close event clears
                    // this player's gating and tracking state.
                    player.closeInventory();
                    new CombatOptionsGui(combatManager).open(player);
                }
            } else if (slot == MainMenuGui.SLOT_MACE) {
                // Banned / One time craft mace
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.MACE) {
                    return;
                }

                // Left-click toggles one-time crafting and right-click toggles the ban. Any other
                // click type still rebuilds the slot, with nothing changed.
                if (event.isLeftClick()) {
                    maceManager.toggleOneTimeCraftEnabled();
                } else if (event.isRightClick()) {
                    maceManager.toggleBanMace();
                }

                inv.setItem(MainMenuGui.SLOT_MACE, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildMaceItem());

            } else if (slot == MainMenuGui.SLOT_PEARLS) {
                // Ban Pearls
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.ENDER_PEARL) {
                    return;
                }

                // Left-click toggles ban
                if (event.isLeftClick()) {
                    // Only left-click changes anything here; a right-click just redraws the slot.
                    pearlsManager.toggleBanPearls();
                }

                inv.setItem(MainMenuGui.SLOT_PEARLS, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildPearlsItem());

            } else if (slot == MainMenuGui.SLOT_CRYSTAL) {
                // Ban Crystal PvP
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.END_CRYSTAL) {
                    return;
                }

                // Left-click toggles ban
                if (event.isLeftClick()) {
                    crystalPvpManager.toggleBanCrystalPvp();
                }

                inv.setItem(MainMenuGui.SLOT_CRYSTAL, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildCrystalPvpItem());

            } else if (slot == MainMenuGui.SLOT_NETHERITE) {
                // Netherite ban toggle + GUI
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.NETHERITE_INGOT) {
                    return;
                }

                if (event.isLeftClick()) {
                    netheriteBanManager.toggleBanEnabled();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Ban Netherite "
                            + (netheriteBanManager.isBanEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                } else if (event.isRightClick()) {
                    // Right-click opens the netherite menu and returns before the slot rebuild,
                    // because the main menu is no longer open.
                    player.closeInventory();
                    new NetheriteBanGui(netheriteBanManager).open(player);
                    return;
                }

                inv.setItem(MainMenuGui.SLOT_NETHERITE, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildNetheriteBanItem());
            } else if (slot == MainMenuGui.SLOT_VILLAGER) {
                // Villager Killing Protection
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.VILLAGER_SPAWN_EGG) {
                    return;
                }

                if (event.isLeftClick()) {
                    villagerKillingManager.toggleBanKilling();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Villager killing protection: "
                            + (villagerKillingManager.isBanKilling() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                } else if (event.isRightClick()) {
                    // Cycles the villager type. The message shows ALL for Type.ALL and reports
                    // every other type as Employed.
                    villagerKillingManager.cycleType();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Villager killing type: "
                            + (villagerKillingManager.getType() == VillagerKillingManager.Type.ALL
                            ? (ChatColor.GREEN + "ALL")
                            : (ChatColor.GREEN + "Employed")) + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_VILLAGER, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildVillagerKillingItem());

            } else if (slot == MainMenuGui.SLOT_INVIS) {
                // Invisibility QoL toggles
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.POTION) {
                    return;
                }

                if (event.isLeftClick()) {
                    // Left and right click toggle the two invisibility options independently, each
                    // with its own chat confirmation.
                    invisibilityQolManager.toggleHideNameWhenKilling();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Hide name when killing: "
                            + (invisibilityQolManager.isHideNameWhenKilling()
                            ? ChatColor.GREEN + "enabled"
                            : ChatColor.RED + "disabled") + ChatColor.YELLOW + ".");
                } else if (event.isRightClick()) {
                    invisibilityQolManager.toggleHideNameWhenDying();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Hide name when dying: "
                            + (invisibilityQolManager.isHideNameWhenDying()
                            ? ChatColor.GREEN + "enabled"
                            : ChatColor.RED + "disabled") + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_INVIS, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildInvisibilityQolItem());

            } else if (slot == MainMenuGui.SLOT_BANLIST) {
                // Search for item to restrict (chat listener)
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.CRAFTING_TABLE) return;
                // Closing first frees the player to type. The restriction search sets no picking
                // flag, so onChat runs a plain material search, and a later result click opens the
                // restriction menu.
                player.closeInventory();
                player.sendMessage(ChatColor.AQUA + "[KaiCore] " + ChatColor.YELLOW +
                        "Type an item name to search for in chat.");
                // Only the key matters; onChat checks for its presence and ignores the stored
                // string.
                pendingSearch.put(player.getUniqueId(), "SEARCH");
            } else if (slot == MainMenuGui.SLOT_ITEMLIMITER) {
                // Item Limiter
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.PAPER) return;

                if (event.isLeftClick()) {
                    itemLimiterManager.toggleEnabled();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Item Limiter " +
                            (itemLimiterManager.isEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                    // Only left-click redraws the slot, since right-click leaves the menu.
                    inv.setItem(MainMenuGui.SLOT_ITEMLIMITER, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                            pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                            infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                            sleepManager, tntMinecartsManager).buildItemLimiterItem());
                } else if (event.isRightClick()) {
                    player.closeInventory();
                    // Picking is set after closeInventory. The close event it fires runs
                    // onInventoryClose, which clears picking for any title other than search
                    // results, so setting it earlier would be wiped at once.
                    itemLimiterPicking.add(uuid);
                    pendingSearch.put(uuid, "SEARCH");
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] " + ChatColor.YELLOW +
                            "Type an item/potion/enchant name, or " + ChatColor.WHITE + "hand" + ChatColor.YELLOW +
                            " for your held custom item.");
                    return;
                }

            } else if (slot == MainMenuGui.SLOT_ENCHANT) {
                // Enchant Limit
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.ENCHANTED_BOOK) return;
                if (event.isLeftClick()) {
                    // Drops any earlier enchant search, so the unfiltered menu opened next carries
                    // no old query into its page clicks.
                    pendingEnchantSearchResults.remove(player.getUniqueId());
                    player.closeInventory();
                    new EnchantLimitGui(enchantLimitManager).open(player);
                }

            } else if (slot == MainMenuGui.SLOT_POTIONBAN) {
                // Potion Ban
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.BREWING_STAND) return;
                if (event.isLeftClick()) {
                    player.closeInventory();
                    new PotionBanGui(potionBanManager).open(player);
                }

            } else if (slot == MainMenuGui.SLOT_XRAY) {
                // Anti Xray
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.SPAWNER) return;
                if (event.isLeftClick()) {
                    antiXrayManager.toggleEnabled();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Anti Xray " +
                            (antiXrayManager.isEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                } else if (event.isRightClick()) {
                    antiXrayManager.cycleEngineMode();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Anti Xray engine mode set to "
                            + ChatColor.GREEN + antiXrayManager.getEngineMode() + ChatColor.YELLOW + ".");
                }
                inv.setItem(MainMenuGui.SLOT_XRAY, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildXrayItem());

            } else if (slot == MainMenuGui.SLOT_PVP) {
                // PvP settings
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.IRON_SWORD) return;

                // pvpManager comes from a plugin getter and may be null here. In that case the
                // toggle is skipped, but the slot is still rebuilt.
                if (event.isLeftClick() && pvpManager != null) {
                    pvpManager.toggleEnabled();
                }

                inv.setItem(MainMenuGui.SLOT_PVP, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildPvpItem());

            } else if (slot == MainMenuGui.SLOT_RECIPES) {
                // Easy Cobwebs / Gaps; drop or shift-click opens the select menu
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.GOLDEN_APPLE) return;

                ClickType click = event.getClick();
                // Drop, control-drop and shift-click are tested before left and right, because a
                // shift-click also counts as a left or right click. They open the select menu
                // without closing first.
                if (click == ClickType.DROP || click == ClickType.CONTROL_DROP || event.isShiftClick()) {
                    new EasyRecipesSelectGui(easyRecipesManager).open(player);
                    return;
                }

                if (event.isLeftClick()) {
                    easyRecipesManager.toggleWebs();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Easy Cobwebs " +
                            (easyRecipesManager.isWebsEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                } else if (event.isRightClick()) {
                    easyRecipesManager.toggleGaps();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Easy Gaps " +
                            (easyRecipesManager.isGapsEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_RECIPES, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildEasyRecipesItem());

            } else if (slot == MainMenuGui.SLOT_CUSTOM_RECIPES) {
                // Custom crafting recipes
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.BOOK) return;
                // The custom recipes list opens only on right-click; a left-click does nothing.
                if (event.isRightClick()) {
                    player.closeInventory();
                    new CustomCraftingRecipesListGui(customCraftingRecipesManager).open(player);
                }

            } else if (slot == MainMenuGui.SLOT_TNT) {
                // TNT Minecarts
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.TNT_MINECART) return;

                // Left-click toggles ban
                if (event.isLeftClick()) {
                    tntMinecartsManager.toggleBanTntMinecarts();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] TNT minecarts "
                            + (tntMinecartsManager.isBanTntMinecarts() ? (ChatColor.GREEN + "banned") : (ChatColor.RED + "allowed"))
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_TNT, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildTntMinecartsItem());
            } else if (slot == MainMenuGui.SLOT_DIMENSIONS) {
                // Nether/End allowed toggles
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.END_PORTAL_FRAME) return;

                if (event.isLeftClick()) {
                    // Dimensions are toggled by setting the negated value and then calling save,
                    // unlike the other buttons, which use toggle methods.
                    dimensionsManager.setNetherAllowed(!dimensionsManager.isNetherAllowed());
                    dimensionsManager.save();

                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Nether "
                            + (dimensionsManager.isNetherAllowed() ? (ChatColor.GREEN + "enabled") : (ChatColor.RED + "disabled"))
                            + ChatColor.YELLOW + ".");
                } else if (event.isRightClick()) {
                    dimensionsManager.setEndAllowed(!dimensionsManager.isEndAllowed());
                    dimensionsManager.save();

                    player.sendMessage(ChatColor.AQUA + "[KaiCore] End "
                            + (dimensionsManager.isEndAllowed() ? (ChatColor.GREEN + "enabled") : (ChatColor.RED + "disabled"))
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_DIMENSIONS, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildDimensionsItem());

            } else if (slot == MainMenuGui.SLOT_MINIMAP) {
                // Ban Xaero Minimap
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.MAP) return;
                if (event.isLeftClick()) {
                    minimapManager.toggleBanXaerosMinimap();
                    // After the ban setting flips, reloadAndApply is called on the module fetched
                    // from the plugin.
                    plugin.getXaeroForceDisablerModule().reloadAndApply();
                }
                inv.setItem(MainMenuGui.SLOT_MINIMAP, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildMinimapItem());

            } else if (slot == MainMenuGui.SLOT_LOCATOR) {
                // Locator Bar
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.COMPASS) return;
                if (event.isLeftClick() && locatorBarManager != null) {
                    // On an unsupported server the player gets an error and the slot is not
                    // rebuilt.
                    if (!locatorBarManager.isSupported()) {
                        player.sendMessage(ChatColor.RED + "[KaiCore] Locator Bar requires server version 1.21.7+.");
                        return;
                    }

                    locatorBarManager.toggleEnabled();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Locator Bar "
                            + (locatorBarManager.isEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_LOCATOR, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildLocatorBarItem());

            } else if (slot == MainMenuGui.SLOT_SLEEP) {
                // One player sleep
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.RED_BED) return;

                if (event.isLeftClick()) {
                    sleepManager.toggleOnePlayerSleep();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] One player sleep "
                            + (sleepManager.isOnePlayerSleep() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_SLEEP, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildSleepItem());

            } else if (slot == MainMenuGui.SLOT_RESTOCK) {
                // Infinite Restock
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.EMERALD) return;

                if (event.isLeftClick()) {
                    // Infinite restock is toggled by passing the negated current state to
                    // setEnabledAndApply.
                    infiniteRestockManager.setEnabledAndApply(!infiniteRestockManager.isEnabled());
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Infinite Restock "
                            + (infiniteRestockManager.isEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_RESTOCK, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildInfiniteRestockItem());

            } else if (slot == MainMenuGui.SLOT_STRINGDUPE) {
                // Revive String Dupers
                ItemStack current = event.getCurrentItem();
                if (current == null || current.getType() != Material.STRING) return;

                // A null string dupers manager skips the toggle, but the slot is still rebuilt.
                if (event.isLeftClick() && stringDupersManager != null) {
                    stringDupersManager.toggleReviveEnabled();
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Revive String Dupers: "
                            + (stringDupersManager.isReviveEnabled() ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled")
                            + ChatColor.YELLOW + ".");
                }

                inv.setItem(MainMenuGui.SLOT_STRINGDUPE, new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).buildStringDupersItem());
            }
            // Every main-menu click ends here, including clicks on slots that match no button.
            return;
        }

        // NETHERITE BAN GUI
        if (title.equals(NetheriteBanGui.TITLE)) {
            // Clicks in the player's own inventory stay cancelled and end here, and the same holds
            // for each menu below.
            if (event.getRawSlot() >= inv.getSize()) return;

            event.setCancelled(true);
            int slot = event.getRawSlot();

            if (slot == NetheriteBanGui.SLOT_CLOSE) {
                player.closeInventory();
                return;
            }

            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType().isAir()) return;

            ItemMeta meta = clicked.getItemMeta();
            if (meta == null) return;

            // Each material button carries its material name in persistent data under the
            // manager's key, and matchMaterial turns it back into a Material. Items without that
            // entry, such as filler, are ignored.
            String keyStr = meta.getPersistentDataContainer()
                    .get(netheriteBanManager.getGuiKey(), PersistentDataType.STRING);
            if (keyStr == null) return;

            Material mat = Material.matchMaterial(keyStr);
            if (mat == null) return;

            if (event.isLeftClick()) {
                netheriteBanManager.toggleBanned(mat);
                // refresh
                new NetheriteBanGui(netheriteBanManager).open(player);
            }
            return;
        }

        // WEAPON COOLDOWNS GUI (multi-page)
        if (isCooldownsTitle(title)) {
            if (event.getRawSlot() >= inv.getSize()) return;

            event.setCancelled(true);
            int slot = event.getRawSlot();

            if (slot == WeaponCooldownsGui.SLOT_CLOSE) {
                player.closeInventory();
                return;
            }

            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType().isAir()) return;

            ItemMeta meta = clicked.getItemMeta();
            if (meta == null) return;

            // Cooldown buttons encode their action as a prefixed string: PAGE: for paging or
            // returning to the main menu, OPEN: and BACK: for sub-menus, and CD: for a weapon type
            // to adjust.
            String stored = meta.getPersistentDataContainer().get(weaponCooldownsManager.getGuiKey(), PersistentDataType.STRING);
            if (stored == null) return;
            if (stored.startsWith("PAGE:")) {
                String val = stored.substring("PAGE:".length());
                if (val.equals("MAIN")) {
                    new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                            pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                            infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                            sleepManager, tntMinecartsManager).open(player);
                } else {
                    try {
                        // A page value that is not a number is swallowed and the click does
                        // nothing.
                        int newPage = Integer.parseInt(val);
                        new WeaponCooldownsGui(weaponCooldownsManager).open(player, newPage);
                    } catch (Exception ignored) {}
                }
                return;
            }

            if (stored.startsWith("OPEN:")) {
                String toOpen = stored.substring("OPEN:".length());
                switch (toOpen) {
                    case "SPEAR_MENU" -> new SpearCooldownsMenuGui(weaponCooldownsManager).open(player);
                    case "SPEAR_MELEE" -> new SpearMeleeCooldownGui(weaponCooldownsManager).open(player);
                    case "LUNGE" -> new LungeCooldownGui(weaponCooldownsManager).open(player);
                    default -> {}
                }
                return;
            }

            if (stored.startsWith("BACK:")) {
                String target = stored.substring("BACK:".length());
                switch (target) {
                    case "WEAPON_COOLDOWNS" -> new WeaponCooldownsGui(weaponCooldownsManager).open(player, 1);
                    case "SPEAR_MENU" -> new SpearCooldownsMenuGui(weaponCooldownsManager).open(player);
                    default -> {}
                }
                return;
            }

            if (!stored.startsWith("CD:")) return;

            String typeName = stored.substring("CD:".length());
            WeaponCooldownsManager.Type type;
            try {
                type = WeaponCooldownsManager.Type.valueOf(typeName);
            } catch (Exception e) {
                return;
            }

            // A drop keypress on the spear entry is ignored before the left and right checks.
            if ((event.getClick() == ClickType.DROP || event.getClick() == ClickType.CONTROL_DROP)
                    && type == WeaponCooldownsManager.Type.SPEAR) {
                return;
            }

            // Left-click raises the cooldown and right-click lowers it. Other click types return
            // without redrawing.
            if (event.isLeftClick()) {
                weaponCooldownsManager.increase(type);
            } else if (event.isRightClick()) {
                weaponCooldownsManager.decrease(type);
            } else {
                return;
            }

            // The open inventory is redrawn in place through refresh, with page 1 passed, rather
            // than reopened.
            new WeaponCooldownsGui(weaponCooldownsManager).refresh(inv, 1);
            return;
        }


        // The spear menu and its two sub-menus share one handler, which also covers their
        // block-melee toggle.
        if (isSpearCooldownsMenuTitle(title)) {
            handleSpearCooldownGuiClick(event, player, inv, title);
            return;
        }

        // Custom Crafting Recipes list GUI
        if (isCustomRecipesTitle(title)) {
            if (event.getRawSlot() >= inv.getSize()) return;

            event.setCancelled(true);
            int slot = event.getRawSlot();

            // Create new
            if (slot == CustomCraftingRecipesListGui.SLOT_CREATE) {
                // "new" is the id the editor's save path checks to decide between creating and
                // updating a recipe.
                new CustomCraftingRecipeEditorGui(customCraftingRecipesManager).open(player, "new");
                return;
            }

            ItemStack it = event.getCurrentItem();
            if (it == null || it.getType().isAir()) return;

            ItemMeta meta = it.getItemMeta();
            if (meta == null || meta.getDisplayName() == null) return;

            // The recipe id is rebuilt from the button's display name: colours stripped, trimmed,
            // lower-cased, spaces turned into hyphens. A name of "My Sword" opens the editor for
            // "my-sword"; a blank name does nothing.
            String recipeId = ChatColor.stripColor(meta.getDisplayName()).trim().toLowerCase(Locale.ROOT).replace(" ", "-");
            if (recipeId.isEmpty()) return;

            new CustomCraftingRecipeEditorGui(customCraftingRecipesManager).open(player, recipeId);
            return;
        }

        // Custom Crafting Recipe Editor GUI
        if (isCustomRecipeEditorTitle(title)) {
            if (event.getRawSlot() >= inv.getSize()) return;

            event.setCancelled(true);
            int slot = event.getRawSlot();

            // Back returns to the recipe list without saving.
            if (slot == CustomCraftingRecipeEditorGui.BACK_SLOT) {
                new CustomCraftingRecipesListGui(customCraftingRecipesManager).open(player);
                return;
            }

            if (slot == CustomCraftingRecipeEditorGui.SAVE_SLOT) {
                // The id comes from the editor title and falls back to "new" when the prefix is
                // missing.
                String recipeId = recipeIdFromEditorTitle(title);
                List<ItemStack> grid = recipeGridFromEditor(inv);
                ItemStack result = inv.getItem(CustomCraftingRecipeEditorGui.RESULT_SLOT);

                // A result item is required. The grid may be entirely empty, with a null in every
                // position.
                if (result == null || result.getType().isAir()) {
                    player.sendMessage(ChatColor.RED + "[KaiCore] Set a result item first.");
                    return;
                }

                // createRecipe returns the id it generated, and the editor is reopened under that
                // id, so later saves update this recipe and do not create another.
                if ("new".equals(recipeId)) {
                    String newId = customCraftingRecipesManager.createRecipe(result, grid);
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Saved new custom recipe: " + ChatColor.GREEN + newId);
                    new CustomCraftingRecipeEditorGui(customCraftingRecipesManager).open(player, newId);
                    return;
                }

                // A false result from updateRecipe is reported to the player as a missing recipe.
                boolean ok = customCraftingRecipesManager.updateRecipe(recipeId, result, grid);
                if (ok) {
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Updated custom recipe: " + ChatColor.GREEN + recipeId);
                } else {
                    player.sendMessage(ChatColor.RED + "[KaiCore] Recipe not found: " + recipeId);
                }
                return;
            }

            // Grid and result slots work by copying, not by moving items; see
            // handleCustomEditorSlotClick.
            if (isCustomRecipeEditableSlot(slot)) {
                handleCustomEditorSlotClick(event, inv, slot);
                return;
            }

            // Ignore all other slots
            return;
        }

        // Enchant Limit GUI
        if (isEnchantTitle(title)) {
            if (event.getRawSlot() >= inv.getSize()) return;

            event.setCancelled(true);
            int slot = event.getRawSlot();

            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType().isAir()) return;

            // Close and search are checked only after the slot is known to hold an item, so
            // clicking an empty close slot does nothing.
            if (slot == EnchantLimitGui.SLOT_CLOSE) {
                player.closeInventory();
                return;
            }

            if (slot == EnchantLimitGui.SLOT_SEARCH) {
                player.closeInventory();
                player.sendMessage(ChatColor.AQUA + "[KaiCore] " + ChatColor.YELLOW +
                        "Type an enchantment name to search for in chat.");
                // The marker makes onChat treat this player's next message as an enchantment
                // query.
                pendingEnchantSearch.put(player.getUniqueId(), "SEARCH_ENCHANT");
                return;
            }

            ItemMeta meta = clicked.getItemMeta();
            if (meta == null) return;

            String data = meta.getPersistentDataContainer()
                    .get(enchantLimitManager.getGuiKey(), PersistentDataType.STRING);
            if (data == null) return;

            // The current page comes from the title's "(Page X/Y)" part, made zero-based: "(Page
            // 3/5)" gives 2. A title without it, or one that fails to parse, leaves page 0.
            int page = 0;
            try {
                String plainTitle = ChatColor.stripColor(title);
                int pageAt = plainTitle.lastIndexOf("(Page ");
                if (pageAt >= 0) {
                    String pageText = plainTitle.substring(pageAt + "(Page ".length());
                    String cur = pageText.split("/")[0].trim();
                    page = Integer.parseInt(cur) - 1;
                }
            } catch (Exception ignored) {}

            EnchantSearchSession enchSession = pendingEnchantSearchResults.get(player.getUniqueId());
            // The view counts as a search only when a session exists and the title contains
            // "[query]", so a stale session does not filter the plain menu.
            boolean searchActive = enchSession != null && ChatColor.stripColor(title).contains("[" + enchSession.query() + "]");

            if (data.startsWith("PAGE:")) {
                // The number after PAGE: is the target page, passed straight to open in the same
                // filtered or plain mode.
                int newPage = Integer.parseInt(data.substring("PAGE:".length()));
                if (searchActive) {
                    new EnchantLimitGui(enchantLimitManager, enchSession.results(), enchSession.query()).open(player, newPage);
                } else {
                    new EnchantLimitGui(enchantLimitManager).open(player, newPage);
                }
                return;
            }

            if (!data.startsWith("ENCH:")) return;

            // The text after ENCH: is lower-cased and parsed as a namespaced key. A key with no
            // namespace gets the minecraft namespace, and an unknown key ignores the click.
            String key = data.substring("ENCH:".length()).toLowerCase(Locale.ROOT);
            NamespacedKey nsk = NamespacedKey.fromString(key);
            Enchantment ench = (nsk != null) ? Enchantment.getByKey(nsk) : null;
            if (ench == null) return;

            // Left-click raises the cap and right-click lowers it. Other click types return
            // without reopening.
            if (event.isLeftClick()) {
                enchantLimitManager.increaseCap(ench);
            } else if (event.isRightClick()) {
                enchantLimitManager.decreaseCap(ench);
            } else {
                return;
            }

            // Reopens the same page in the same mode, so a filtered view stays filtered after a
            // cap change.
            if (searchActive) {
                new EnchantLimitGui(enchantLimitManager, enchSession.results(), enchSession.query()).open(player, page);
            } else {
                new EnchantLimitGui(enchantLimitManager).open(player, page);
            }
            return;
        }

        // Combat options
        if (title.equals(CombatOptionsGui.TITLE)) {
            if (event.getRawSlot() >= inv.getSize()) return;
            event.setCancelled(true);

            int slot = event.getRawSlot();
            boolean shift = event.isShiftClick();

            // Shift multiplies the step tenfold: tag time moves by 10 seconds instead of 1, and
            // minimum damage by 5.0 instead of 0.5. Shift-right on slot 10 subtracts 10 seconds.
            int step = shift ? 10 : 1;
            double dmgStep = shift ? 5.0 : 0.5;

            // Slots 10 to 16 each map to one setting. Any other slot in the top inventory falls
            // through with no change but still reopens the menu.
            switch (slot) {
                case 10 -> {
                    if (event.isLeftClick()) {
                        combatManager.addTagTimeSeconds(step);
                    } else if (event.isRightClick()) {
                        combatManager.addTagTimeSeconds(-step);
                    }
                }
                case 12 -> {
                    if (event.isLeftClick() || event.isRightClick()) {
                        combatManager.cyclePunishment();
                    }
                }
                case 11 -> {
                    if (event.isLeftClick() || event.isRightClick()) {
                        combatManager.toggleBanRestockWhileCombat();
                    }
                }
                case 13 -> {
                    if (event.isLeftClick() || event.isRightClick()) {
                        combatManager.cycleTimerDisplay();
                    }
                }
                case 14 -> {
                    if (event.isLeftClick() || event.isRightClick()) {
                        combatManager.toggleBanRiptideWhileCombat();
                    }
                }
                case 15 -> {
                    if (event.isLeftClick()) {
                        combatManager.addMinimumDamageToTag(dmgStep);
                    } else if (event.isRightClick()) {
                        combatManager.addMinimumDamageToTag(-dmgStep);
                    }
                }
                case 16 -> {
                    if (event.isLeftClick() || event.isRightClick()) {
                        combatManager.toggleBanElytraWhileCombat();
                    }
                }
            }

            // The whole menu is reopened after every top-inventory click, so each setting shows
            // its current value.
            new CombatOptionsGui(combatManager).open(player);
            return;
        }

        // SEARCH RESULTS (paged)
        if (title.startsWith(SearchResultsGui.TITLE_PREFIX)) {
            if (event.getRawSlot() >= inv.getSize()) return;
            event.setCancelled(true);

            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType() == Material.AIR) return;

            int slot = event.getRawSlot();

            // Close drops the cached results and ends any item-limiter picking.
            if (slot == SearchResultsGui.SLOT_CLOSE) {
                pendingSearchResults.remove(uuid);
                player.closeInventory();
                itemLimiterPicking.remove(uuid);
                return;
            }

            if (slot == SearchResultsGui.SLOT_PREV || slot == SearchResultsGui.SLOT_NEXT) {
                SearchSession session = pendingSearchResults.get(uuid);
                if (session == null) return;

                // Any parenthesised "digits / digits" in the stripped title gives the current
                // page, made zero-based: "(Page 2/4)" gives 1. A title without a match stays on
                // page 0.
                int currentPage = 0;
                try {
                    String cleanTitle = ChatColor.stripColor(title);

                    // Expected to contain something like: "(Page X/Y)"
                    Matcher m = Pattern
                            .compile("\\(.*?(\\d+)\\s*/\\s*\\d+\\)")
                            .matcher(cleanTitle);

                    if (m.find()) {
                        currentPage = Integer.parseInt(m.group(1)) - 1;
                    }
                } catch (Exception ignored) {
                }

                // Next adds one to the zero-based page and previous subtracts one, e.g. page 1
                // becomes 2 or 0.
                int next = currentPage + (slot == SearchResultsGui.SLOT_NEXT ? 1 : -1);
                // Opening the page closes this one, which ends picking mode; it is set again after.
                boolean picking = itemLimiterPicking.contains(uuid);
                new SearchResultsGui(session.query(), session.results()).open(player, next);
                if (picking) itemLimiterPicking.add(uuid);
                return;
            }

            // Resolve the actual item from the current page
            ItemStack real = resolveSearchResult(title, uuid, slot, clicked);

            // Item Limiter slot picking mode
            if (itemLimiterPicking.contains(uuid)) {
                // Picking is consumed by this click. The normalized prototype is stored for the
                // amount menu, and the search session is dropped before that menu opens.
                itemLimiterPicking.remove(uuid);

                ItemStack proto = ItemLimiterManager.normalize(real);
                pendingLimiterEdit.put(uuid, proto);
                pendingSearchResults.remove(uuid);

                new ItemLimiterAmountGui(itemLimiterManager, proto).open(player);
                return;
            }

            // Without picking, the click starts the restriction flow. The material is stored, and
            // its current restrictions are copied into a new EnumMap, so the snapshot stays as it
            // was when the menu opened.
            Material target = real.getType();
            pendingRestrictionMaterial.put(uuid, target);
            previousRestrictions.put(uuid, new EnumMap<>(restrictionManager.getRestrictions(target)));
            new RestrictionGui(restrictionManager, target).open(player);
            return;
        }

        // RESTRICTION GUI
        if (title.startsWith(RestrictionGui.TITLE_PREFIX)) {
            if (event.getRawSlot() >= inv.getSize()) return;
            event.setCancelled(true);

            ItemStack clicked = event.getCurrentItem();
            if (clicked == null) return;

            Material material = pendingRestrictionMaterial.get(uuid);
            // The material comes from pendingRestrictionMaterial; without it, every restriction
            // click is ignored.
            if (material == null) return;

            int slot = event.getRawSlot();

            // Slot 49 saves. Each restriction type is compared against the snapshot, and a missing
            // snapshot counts every type as off. A type that was on and is now off is listed in
            // red with a minus sign; one turned on is listed in green with a plus sign.
            if (slot == 49) {
                EnumMap<RestrictionType, Boolean> before = previousRestrictions.get(uuid);
                EnumMap<RestrictionType, Boolean> after  = restrictionManager.getRestrictions(material);

                List<String> enableChanges  = new ArrayList<>();
                List<String> disableChanges = new ArrayList<>();

                for (RestrictionType type : RestrictionType.values()) {
                    boolean was = before != null && Boolean.TRUE.equals(before.get(type));
                    boolean is  = Boolean.TRUE.equals(after.get(type));

                    if (was == is) continue;

                    String label = RestrictionGui.getLabel(type);
                    if (is) {
                        enableChanges.add(ChatColor.GREEN + "+ " + label);
                    } else {
                        disableChanges.add(ChatColor.RED + "- " + label);
                    }
                }

                // The manager writes its config even when nothing changed.
                restrictionManager.saveToConfig();

                if (enableChanges.isEmpty() && disableChanges.isEmpty()) {
                    player.sendMessage(ChatColor.YELLOW + "[KaiCore] No changes to save for " + material.name() + ".");
                } else {
                    player.sendMessage(ChatColor.AQUA + "[KaiCore] Changes for " + material.name() + ":");
                    for (String line : enableChanges)  player.sendMessage(line);
                    for (String line : disableChanges) player.sendMessage(line);
                }

                // Saving clears this player's restriction state, but the menu stays open; later
                // toggles are then ignored until a material is chosen again.
                previousRestrictions.remove(uuid);
                pendingRestrictionMaterial.remove(uuid);
                return;
            }

            // Slot 45 closes the menu and reopens the main menu, clearing the pending material on
            // the way.
            if (slot == 45) {
                player.closeInventory();
                pendingRestrictionMaterial.remove(uuid);
                player.sendMessage(ChatColor.YELLOW + "[KaiCore] Returning to KaiCore menu.");
                new MainMenuGui(plugin, easyRecipesManager, antiXrayManager, maceManager,
                        pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager,
                        infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager,
                        sleepManager, tntMinecartsManager).open(player);
                return;
            }

            // Any other slot is mapped to a restriction type by grid position; slots with no type
            // are ignored.
            RestrictionType type = getRestrictionTypeBySlot(slot);
            if (type == null) return;

            // The setting is flipped in the manager, and only that one slot is redrawn to match.
            boolean current = restrictionManager.isRestricted(material, type);
            restrictionManager.setRestriction(material, type, !current);
            updateToggle(inv, slot, type, !current);
            return;
        }

        // ITEM LIMITER AMOUNT GUI
        if (title.startsWith(ItemLimiterAmountGui.TITLE_PREFIX)) {
            if (event.getRawSlot() >= inv.getSize()) return;
            event.setCancelled(true);

            int slot = event.getRawSlot();

            if (slot == ItemLimiterAmountGui.SLOT_CLOSE) {
                pendingLimiterEdit.remove(uuid);
                player.closeInventory();
                return;
            }

            // Only the item slot changes the limit; every other slot except close is ignored.
            if (slot != ItemLimiterAmountGui.SLOT_ITEM) return;

            ItemStack proto = pendingLimiterEdit.get(uuid);
            // When no prototype is pending, the clicked icon is normalized and used, and it is
            // stored for the clicks that follow.
            if (proto == null) {
                ItemStack clicked = event.getCurrentItem();
                if (clicked == null || clicked.getType() == Material.AIR) return;
                proto = ItemLimiterManager.normalize(clicked);
                pendingLimiterEdit.put(uuid, proto);
            }

            // Left-click adds one and right-click subtracts one, floored at zero: with a limit of
            // 0, right-click keeps it at 0.
            int cur = itemLimiterManager.getLimit(proto);

            if (event.isLeftClick()) {
                itemLimiterManager.setLimit(proto, cur + 1);
            } else if (event.isRightClick()) {
                itemLimiterManager.setLimit(proto, Math.max(0, cur - 1));
            } else {
                return;
            }

            // Only the item slot is redrawn with the new limit.
            inv.setItem(slot, ItemLimiterAmountGui.buildLimitItem(itemLimiterManager, proto));
        }
    }

    // Block drags while in KaiCore GUIs
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags are cancelled while the player is tracked as in a menu, or when the current view
        // is one, so items cannot be spread into menu slots.
        if (!(event.getWhoClicked() instanceof Player p)) return;
        if (inKaiCoreGui.contains(p.getUniqueId()) || isKaiCoreGui(event.getInventory(), event.getView().getTitle())) {
            event.setCancelled(true);
        }
    }

    // Track when a KaiCore GUI opens
    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Only views that pass the same location-and-title check as clicks are tracked.
        if (!(event.getPlayer() instanceof Player p)) return;
        if (isKaiCoreGui(event.getInventory(), event.getView().getTitle())) {
            inKaiCoreGui.add(p.getUniqueId());
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player p)) return;
        UUID uuid = p.getUniqueId();

        // Any close, menu or not, clears tracking and gating, so a lock never outlives the view it
        // was set in.
        inKaiCoreGui.remove(uuid);
        lastClickNs.remove(uuid);
        lockUntilNs.remove(uuid);

        // Only clear slot-pick mode / pending amount items when actually leaving that flow.
        String title = event.getView().getTitle();
        // Closing the amount menu ends the whole item-limiter flow.
        if (title.startsWith(ItemLimiterAmountGui.TITLE_PREFIX)) {
            pendingLimiterEdit.remove(uuid);
            itemLimiterPicking.remove(uuid);
        } else if (title.startsWith(SearchResultsGui.TITLE_PREFIX)) {
            // Closing a results page keeps picking only while a prototype is pending. A page turn
            // has none, so it clears picking here and the page-turn code sets it again.
            if (!pendingLimiterEdit.containsKey(uuid)) {
                itemLimiterPicking.remove(uuid);
            }
        } else {
            // Closing any other inventory ends picking, which is why the main menu sets picking
            // only after its own close.
            itemLimiterPicking.remove(uuid);
        }
    }

    // CHAT SEARCH (and Item Limiter picking mode)
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // Enchant searches are checked before item searches, so a player with both markers has the
        // enchant query handled first.
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Enchant Limit search
        if (pendingEnchantSearch.containsKey(uuid)) {
            // The message is cancelled so the query is not broadcast as chat.
            event.setCancelled(true);
            String query = event.getMessage().trim();
            // The marker is removed before anything else, so exactly one message is taken as the
            // query.
            pendingEnchantSearch.remove(uuid);

            if (query.isEmpty()) {
                player.sendMessage(ChatColor.RED + "[KaiCore] Empty query cancelled.");
                return;
            }

            // Enchantment lookup and opening inventories are moved onto the main thread with
            // runTask, because this event runs off it.
            Bukkit.getScheduler().runTask(plugin, () -> {
                List<Enchantment> matches = new ArrayList<>();
                String q = query.toLowerCase(Locale.ROOT);
                for (Enchantment ench : Enchantment.values()) {
                    if (ench == null) continue;
                    // A query matches when it is part of the enchantment's key path with
                    // underscores read as spaces. "sharp" matches sharpness, and matching ignores
                    // case.
                    String key = ench.getKey().getKey().toLowerCase(Locale.ROOT).replace('_', ' ');
                    if (key.contains(q)) matches.add(ench);
                }

                if (matches.isEmpty()) {
                    player.sendMessage(ChatColor.RED + "[KaiCore] No enchantments found for query: " + query);
                    return;
                }

                // The session is stored before the menu opens, so the first page clicks in it
                // already see the query and results.
                pendingEnchantSearchResults.put(uuid, new EnchantSearchSession(query, matches));
                new EnchantLimitGui(enchantLimitManager, matches, query).open(player);
            });
            return;
        }

        if (!pendingSearch.containsKey(uuid)) return;
        event.setCancelled(true);

        String query = event.getMessage().trim();
        // As with enchant search, the marker is cleared first, so one message is consumed.
        pendingSearch.remove(uuid);

        if (query.isEmpty()) {
            player.sendMessage(ChatColor.RED + "[KaiCore] Empty query cancelled.");
            itemLimiterPicking.remove(uuid);
            return;
        }

        // The picking flag is read here, before scheduling, and the scheduled task uses this
        // captured value.
        boolean limiterMode = itemLimiterPicking.contains(uuid);

        Bukkit.getScheduler().runTask(plugin, () -> {
            String qLower = query.toLowerCase(Locale.ROOT).trim();

            // Allow picking the held custom item
            if (limiterMode && (qLower.equals("hand") || qLower.equals("held") || qLower.equals("this"))) {
                // Only the main hand is checked. An empty hand ends picking with a hint, and a
                // held item goes straight to the amount menu.
                ItemStack inHand = player.getInventory().getItemInMainHand();
                if (inHand != null && !inHand.getType().isAir()) {
                    ItemStack proto = ItemLimiterManager.normalize(inHand);
                    itemLimiterPicking.remove(uuid);
                    pendingLimiterEdit.put(uuid, proto);
                    new ItemLimiterAmountGui(itemLimiterManager, proto).open(player);
                } else {
                    player.sendMessage(ChatColor.RED + "[KaiCore] Hold a custom item in your main hand, then type hand.");
                    itemLimiterPicking.remove(uuid);
                }
                return;
            }

            // Picking uses the limiter search, which the prompt says also takes potion and enchant
            // names. Restriction search uses plain materials.
            List<ItemStack> raw = limiterMode
                    ? ItemLimiterSearch.searchForLimiter(query)
                    : ItemLimiterSearch.searchMaterials(query);

            // An empty result ends picking, so the player has to start again from the main menu.
            if (raw.isEmpty()) {
                player.sendMessage(ChatColor.RED + "[KaiCore] No items found for query: " + query);
                itemLimiterPicking.remove(uuid);
                return;
            }

            // The full result list is cached so later page turns and clicks can work from it.
            pendingSearchResults.put(player.getUniqueId(), new SearchSession(query, raw));
            new SearchResultsGui(query, raw).open(player);
        });
    }

    // Resolve a clicked slot in SearchResultsGui to a real representative ItemStack
    private ItemStack resolveSearchResult(String openedTitle, UUID uuid, int rawSlot, ItemStack fallback) {
        // Falls back to the clicked icon when there is no session, when the slot lies outside the
        // page's result area, or when the computed index is past the end of the list.
        SearchSession session = pendingSearchResults.get(uuid);
        if (session == null) return fallback;
        if (rawSlot < 0 || rawSlot >= SearchResultsGui.PAGE_SIZE) return fallback;

        int currentPage = 0;
        try {
            String cleanTitle = ChatColor.stripColor(openedTitle);

            // Expected to contain something like: "(Page X/Y)"
            Matcher m = Pattern
                    .compile("\\(.*?(\\d+)\\s*/\\s*(\\d+)\\)")
                    .matcher(cleanTitle);

            if (m.find()) {
                currentPage = Integer.parseInt(m.group(1)) - 1;
            }
        } catch (Exception ignored) {
        }

        // The index is the zero-based page times PAGE_SIZE plus the slot. If PAGE_SIZE were 45,
        // slot 3 on the second page would give index 48.
        int globalIndex = currentPage * SearchResultsGui.PAGE_SIZE + rawSlot;
        if (globalIndex < 0 || globalIndex >= session.results().size()) return fallback;

        // A clone is returned, so normalizing or editing it cannot alter the cached results.
        return session.results().get(globalIndex).clone();
    }

    // Match slot <-> restriction type
    private RestrictionType getRestrictionTypeBySlot(int slot) {
        // Restriction types take slots in enum order from slot 10. Once the counter reaches a slot
        // whose remainder by 9 is 8, it skips two more, so the rows used are 10 to 16, 19 to 25,
        // 28 to 34 and so on. Slots past the last type return null.
        int s = 10;
        for (RestrictionType type : RestrictionType.values()) {
            if (s == slot) return type;
            s++;
            if (s % 9 == 8) s += 2;
        }
        return null;
    }

    // KaiCore GUIs are virtual inventories; block or entity containers (e.g. renamed chests) have a location
    private static boolean isKaiCoreGui(Inventory inv, String title) {
        return inv != null && inv.getLocation() == null && isKaiCoreGui(title);
    }

    /**
     * Title-only check, with no location test; a match on any listed title or prefix counts as a
     * menu.
     */
    private static boolean isKaiCoreGui(String title) {
        return title.equals(MainMenuGui.TITLE)
                || title.equals(NetheriteBanGui.TITLE)
                || title.equals(CombatOptionsGui.TITLE)
                || title.startsWith(SearchResultsGui.TITLE_PREFIX)
                || title.startsWith(RestrictionGui.TITLE_PREFIX)
                || title.startsWith(ItemLimiterAmountGui.TITLE_PREFIX)
                || isCustomRecipesTitle(title)
                || isCustomRecipeEditorTitle(title)
                || isSpearCooldownsMenuTitle(title)
                || isCooldownsTitle(title)
                || isEnchantTitle(title);
    }

    private static boolean isCooldownsTitle(String title) {
        return ChatColor.stripColor(title).toLowerCase(Locale.ROOT).startsWith(COOLDOWNS_PREFIX_STRIPPED);
    }

    private static boolean isEnchantTitle(String title) {
        return ChatColor.stripColor(title).toLowerCase(Locale.ROOT).startsWith(ENCHANT_TITLE_STRIPPED);
    }

    private static boolean isSpearCooldownsMenuTitle(String title) {
        // Stripped and lower-cased once, then tested against all three spear title forms.
        String stripped = ChatColor.stripColor(title).toLowerCase(Locale.ROOT);
        return stripped.startsWith(SPEAR_COOLDOWNS_MENU_TITLE_STRIPPED)
                || stripped.startsWith(SPEAR_MELEE_COOLDOWN_TITLE_STRIPPED)
                || stripped.startsWith(LUNGE_COOLDOWN_TITLE_STRIPPED);
    }

    /**
     * Works like the weapon cooldowns handler, with three differences: no PAGE: actions, redraws
     * by exact title, and a block-melee toggle as a fallback for items that carry no stored
     * action.
     */
    private void handleSpearCooldownGuiClick(InventoryClickEvent event, Player player, Inventory inv, String title) {
        if (event.getRawSlot() >= inv.getSize()) return;
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null) return;

        String stored = meta.getPersistentDataContainer().get(weaponCooldownsManager.getGuiKey(), PersistentDataType.STRING);
        // Items without an action string skip straight to the block-melee check below.
        if (stored != null) {
            if (stored.startsWith("OPEN:")) {
                String toOpen = stored.substring("OPEN:".length());
                switch (toOpen) {
                    case "SPEAR_MELEE" -> new SpearMeleeCooldownGui(weaponCooldownsManager).open(player);
                    case "LUNGE" -> new LungeCooldownGui(weaponCooldownsManager).open(player);
                    default -> {}
                }
                return;
            }
            if (stored.startsWith("BACK:")) {
                String target = stored.substring("BACK:".length());
                switch (target) {
                    case "WEAPON_COOLDOWNS" -> new WeaponCooldownsGui(weaponCooldownsManager).open(player, 1);
                    case "SPEAR_MENU" -> new SpearCooldownsMenuGui(weaponCooldownsManager).open(player);
                    default -> {}
                }
                return;
            }
            if (stored.startsWith("CD:")) {
                String typeName = stored.substring("CD:".length());
                WeaponCooldownsManager.Type type;
                try {
                    type = WeaponCooldownsManager.Type.valueOf(typeName);
                } catch (Exception e) {
                    return;
                }

                if (event.isLeftClick()) {
                    weaponCooldownsManager.increase(type);
                } else if (event.isRightClick()) {
                    weaponCooldownsManager.decrease(type);
                } else {
                    return;
                }

                // Exact title comparison, colour codes included. The spear menu title matches
                // neither branch, so a CD: click there changes the value without a redraw.
                if (title.equals(SpearMeleeCooldownGui.TITLE)) {
                    new SpearMeleeCooldownGui(weaponCooldownsManager).refresh(inv);
                } else if (title.equals(LungeCooldownGui.TITLE)) {
                    new LungeCooldownGui(weaponCooldownsManager).refresh(inv);
                }
                return;
            }
        }

        // Fallback for items with no usable action: only a left-click on the block-melee slot of
        // the melee menu toggles it and redraws.
        if (!event.isLeftClick()) return;

        int slot = event.getRawSlot();
        if (title.equals(SpearMeleeCooldownGui.TITLE) && slot == SpearMeleeCooldownGui.SLOT_BLOCK_MELEE) {
            weaponCooldownsManager.toggleSpearBlocksMelee();
            new SpearMeleeCooldownGui(weaponCooldownsManager).refresh(inv);
        }
    }


    private static boolean isCustomRecipesTitle(String title) {
        return ChatColor.stripColor(title).toLowerCase(Locale.ROOT).startsWith(CUSTOM_RECIPES_TITLE_STRIPPED);
    }

    private static boolean isCustomRecipeEditorTitle(String title) {
        return ChatColor.stripColor(title).toLowerCase(Locale.ROOT).startsWith(CUSTOM_RECIPE_EDITOR_PREFIX_STRIPPED);
    }

    /**
     * Strips colours from both the title and the prefix and returns the rest trimmed. A title of
     * the prefix plus " my-sword" gives "my-sword"; a missing prefix gives "new".
     */
    private static String recipeIdFromEditorTitle(String title) {
        String stripped = ChatColor.stripColor(title);
        String prefix = ChatColor.stripColor(CustomCraftingRecipeEditorGui.TITLE_PREFIX);
        if (!stripped.startsWith(prefix)) return "new";
        return stripped.substring(prefix.length()).trim();
    }

    /**
     * The list follows GRID_SLOTS order and holds a clone of each item, or null for an empty slot.
     * Its positions match the grid, even when it is mostly nulls.
     */
    private static List<ItemStack> recipeGridFromEditor(Inventory inv) {
        List<ItemStack> out = new ArrayList<>();
        for (int slot : CustomCraftingRecipeEditorGui.GRID_SLOTS) {
            ItemStack it = inv.getItem(slot);
            out.add((it == null || it.getType().isAir()) ? null : it.clone());
        }
        return out;
    }

    /**
     * The result slot and each grid slot can be edited; all other editor slots are inert.
     */
    private static boolean isCustomRecipeEditableSlot(int rawSlot) {
        if (rawSlot == CustomCraftingRecipeEditorGui.RESULT_SLOT) return true;
        for (int s : CustomCraftingRecipeEditorGui.GRID_SLOTS) {
            if (s == rawSlot) return true;
        }
        return false;
    }

    private static void handleCustomEditorSlotClick(InventoryClickEvent event, Inventory inv, int rawSlot) {
        // Placing the cursor item puts a copy into the slot; clicking with an empty cursor clears it.
        ItemStack cursor = event.getCursor();
        ItemStack current = inv.getItem(rawSlot);

        // The slot gets a clone of the whole cursor stack, amount included. The event is already
        // cancelled, so the cursor keeps its item and the same stack can be placed again and
        // again.
        boolean canPlaceCursor = cursor != null && !cursor.getType().isAir();
        if (canPlaceCursor) {
            inv.setItem(rawSlot, cursor.clone());
            return;
        }

        // No cursor: treat as removal.
        if (current != null && !current.getType().isAir()) {
            inv.setItem(rawSlot, null);
        }
    }

    /**
     * Builds a new icon for the restriction type, with a name in green when enabled or red when
     * disabled, plus a status line and a description. If the item has no meta, the bare icon is
     * placed.
     */
    private void updateToggle(Inventory inv, int slot, RestrictionType type, boolean value) {
        Material matIcon = RestrictionGui.getIcon(type);
        ItemStack it = new ItemStack(matIcon);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            String label = RestrictionGui.getLabel(type);
            String displayColor = value ? ChatColor.GREEN.toString() : ChatColor.RED.toString();
            meta.setDisplayName(displayColor + label);

            String status = (value
                    ? ChatColor.GREEN + "Enabled"
                    : ChatColor.RED + "Disabled")
                    + ChatColor.GRAY + " • Click to toggle";

            meta.setLore(List.of(
                    status,
                    ChatColor.YELLOW + RestrictionGui.getDescription(type)
            ));
            it.setItemMeta(meta);
        }
        inv.setItem(slot, it);
    }

    /**
     * Search state kept per player between the chat query and later clicks on the result pages.
     */
    private record SearchSession(String query, List<ItemStack> results) {}
    private record EnchantSearchSession(String query, List<Enchantment> results) {}
}
