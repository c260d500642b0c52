/*
 * Acts as the plugin's entry point: onLoad refuses to continue unless plugin.yml lists the
 * required author, onEnable builds one manager per gameplay feature and connects each to its
 * listener, command or repeating task, and onDisable persists the managers' state. The managers
 * hold the shared state. Listeners, commands, scheduled tasks and GuiListener all work on the same
 * instances, and GuiListener is handed sixteen managers directly; other code reaches them through
 * the getters. Order matters during enable: config is loaded before any manager is built, and
 * every manager exists before a listener or task refers to it.
 */
package me.kai295.kaicore;

import me.kai295.kaicore.combat.CombatListener;
import me.kai295.kaicore.combat.CombatManager;
import me.kai295.kaicore.combat.CombatState;
import me.kai295.kaicore.combat.CombatTimerTask;
import me.kai295.kaicore.command.KaiCoreCommand;
import me.kai295.kaicore.cooldowns.WeaponCooldownsListener;
import me.kai295.kaicore.cooldowns.WeaponCooldownsManager;
import me.kai295.kaicore.crystal.CrystalPvpListener;
import me.kai295.kaicore.crystal.CrystalPvpManager;
import me.kai295.kaicore.dimensions.DimensionsListener;
import me.kai295.kaicore.dimensions.DimensionsManager;
import me.kai295.kaicore.dimensions.EndCommand;
import me.kai295.kaicore.enchantlimit.EnchantLimitAnvilListener;
import me.kai295.kaicore.enchantlimit.EnchantLimitEnchantingListener;
import me.kai295.kaicore.enchantlimit.EnchantLimitInventoryListener;
import me.kai295.kaicore.enchantlimit.EnchantLimitManager;
import me.kai295.kaicore.invisibility.InvisibilityQolListener;
import me.kai295.kaicore.invisibility.InvisibilityQolManager;
import me.kai295.kaicore.itemlimiter.ItemLimiterListener;
import me.kai295.kaicore.itemlimiter.ItemLimiterManager;
import me.kai295.kaicore.libs.bstats.bukkit.Metrics;
import me.kai295.kaicore.locatorbar.LocatorBarManager;
import me.kai295.kaicore.mace.MaceListener;
import me.kai295.kaicore.mace.MaceManager;
import me.kai295.kaicore.minimap.MinimapManager;
import me.kai295.kaicore.netheriteban.NetheriteBanListener;
import me.kai295.kaicore.netheriteban.NetheriteBanManager;
import me.kai295.kaicore.pearls.PearlsListener;
import me.kai295.kaicore.pearls.PearlsManager;
import me.kai295.kaicore.potions.PotionBanListener;
import me.kai295.kaicore.potions.PotionBanManager;
import me.kai295.kaicore.pvp.PvpManager;
import me.kai295.kaicore.recipes.CustomCraftingRecipesManager;
import me.kai295.kaicore.recipes.EasyRecipesListener;
import me.kai295.kaicore.recipes.EasyRecipesManager;
import me.kai295.kaicore.restock.InfiniteRestockListener;
import me.kai295.kaicore.restock.InfiniteRestockManager;
import me.kai295.kaicore.restrictions.RestrictionListener;
import me.kai295.kaicore.restrictions.RestrictionManager;
import me.kai295.kaicore.sleep.SleepListener;
import me.kai295.kaicore.sleep.SleepManager;
import me.kai295.kaicore.stringdupers.StringDupersListener;
import me.kai295.kaicore.stringdupers.StringDupersManager;
import me.kai295.kaicore.tntminecarts.TntMinecartsListener;
import me.kai295.kaicore.tntminecarts.TntMinecartsManager;
import me.kai295.kaicore.ui.GuiListener;
import me.kai295.kaicore.villagerkilling.VillagerKillingListener;
import me.kai295.kaicore.villagerkilling.VillagerKillingManager;
import me.kai295.kaicore.xaero.XaeroForceDisablerModule;
import me.kai295.kaicore.xray.AntiXrayManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class KaiCore extends JavaPlugin {

    /**
     * Each feature field stays null until onEnable assigns it, which is why onDisable null-checks
     * each one it saves.
     */
    private RestrictionManager restrictionManager;
    private EasyRecipesManager easyRecipesManager;
    private AntiXrayManager antiXrayManager;
    private MaceManager maceManager;
    private PearlsManager pearlsManager;
    private CrystalPvpManager crystalPvpManager;
    private PotionBanManager potionBanManager;
    private MinimapManager minimapManager;
    private XaeroForceDisablerModule xaeroForceDisablerModule;
    private DimensionsManager dimensionsManager;
    private InfiniteRestockManager infiniteRestockManager;
    private InvisibilityQolManager invisibilityQolManager;
    private CombatManager combatManager;
    /**
     * Built without a plugin reference and passed to both CombatListener and CombatTimerTask, so
     * the listener and the timer task share this one instance.
     */
    private CombatState combatState;
    private EnchantLimitManager enchantLimitManager;
    private SleepManager sleepManager;
    private TntMinecartsManager tntMinecartsManager;
    private StringDupersManager stringDupersManager;
    private VillagerKillingManager villagerKillingManager;
    private NetheriteBanManager netheriteBanManager;
    /**
     * Unlike most features, this manager has no separate listener class; it is registered with the
     * plugin manager itself.
     */
    private LocatorBarManager locatorBarManager;
    private WeaponCooldownsManager weaponCooldownsManager;
    private ItemLimiterManager itemLimiterManager;
    private PvpManager pvpManager;
    private CustomCraftingRecipesManager customCraftingRecipesManager;

    /**
     * Runs before onEnable, so throwing here stops the plugin before any manager, listener or task
     * exists. The match ignores case and skips null entries. An authors list of [null,
     * "exampleauthor"] passes, while an empty list fails.
     */
    @Override
    public void onLoad() {
        // Runtime integrity guard: ensure the required author is present in plugin metadata
        boolean hasKai295 = getDescription().getAuthors().stream().anyMatch(a -> a != null && a.equalsIgnoreCase("ExampleAuthor"));
        if (!hasKai295) {
            throw new IllegalStateException("KaiCore integrity check failed: required author 'ExampleAuthor' missing in plugin.yml");
        }
    }

    /**
     * The steps run strictly in this order: config, metrics, managers, commands, listeners,
     * repeating tasks, then the Xaero module. Each later step uses objects built by an earlier
     * one.
     */
    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        // Re-reads config.yml from disk, so the managers constructed below read the file that
        // saveDefaultConfig may have just written.
        reloadConfig();

        // bStats Metrics
        int pluginId = 0;
        // Starts bStats metrics for this plugin. The returned instance is not stored in a field.
        new Metrics(this, pluginId);

        // Initialize managers
        restrictionManager = new RestrictionManager(this);
        // The restriction manager is the only one told to load from config explicitly here. This
        // happens right after construction and before RestrictionListener is registered below.
        restrictionManager.loadFromConfig();
        easyRecipesManager = new EasyRecipesManager(this);
        customCraftingRecipesManager = new CustomCraftingRecipesManager(this);
        antiXrayManager = new AntiXrayManager(this);
        maceManager = new MaceManager(this);
        pearlsManager = new PearlsManager(this);
        crystalPvpManager = new CrystalPvpManager(this);
        potionBanManager = new PotionBanManager(this);
        minimapManager = new MinimapManager(this);
        xaeroForceDisablerModule = new XaeroForceDisablerModule(this);
        dimensionsManager = new DimensionsManager(this);
        infiniteRestockManager = new InfiniteRestockManager(this);
        invisibilityQolManager = new InvisibilityQolManager(this);
        combatManager = new CombatManager(this);
        // Plain state holder with no constructor arguments, created after CombatManager and before
        // either combat consumer is built.
        combatState = new CombatState();
        enchantLimitManager = new EnchantLimitManager(this);
        sleepManager = new SleepManager(this);
        tntMinecartsManager = new TntMinecartsManager(this);
        stringDupersManager = new StringDupersManager(this);
        villagerKillingManager = new VillagerKillingManager(this);
        netheriteBanManager = new NetheriteBanManager(this);
        locatorBarManager = new LocatorBarManager(this);
        weaponCooldownsManager = new WeaponCooldownsManager(this);
        itemLimiterManager = new ItemLimiterManager(this);
        pvpManager = new PvpManager(this);

        // Runs only when the restock feature is off: villagers already loaded at startup get their
        // trades restored during enable, before InfiniteRestockListener is registered.
        if (!infiniteRestockManager.isEnabled()) {
            // Feature is disabled - restore original trades
            infiniteRestockManager.restoreAllLoadedVillagers();
        }

        // Register command
        getCommand("KaiCore").setExecutor(new KaiCoreCommand(this));
        // getCommand returns null for a command that plugin.yml does not declare. Both "KaiCore"
        // and "end" must therefore be declared there, or these calls throw a NullPointerException.
        // The executor and the tab completer are two separate KaiCoreCommand objects.
        getCommand("KaiCore").setTabCompleter(new KaiCoreCommand(this));

        // /end command
        EndCommand endCommand = new EndCommand(dimensionsManager);
        // A single EndCommand instance serves as both executor and tab completer. It wraps the
        // same dimensionsManager that DimensionsListener and GuiListener receive.
        getCommand("end").setExecutor(endCommand);
        getCommand("end").setTabCompleter(endCommand);

        // Register listeners
        getServer().getPluginManager().registerEvents(new GuiListener(this, restrictionManager, easyRecipesManager, antiXrayManager, maceManager, pearlsManager, crystalPvpManager, potionBanManager, minimapManager, dimensionsManager, infiniteRestockManager, invisibilityQolManager, combatManager, enchantLimitManager, sleepManager, tntMinecartsManager, weaponCooldownsManager), this);
        // Registered after loadFromConfig has already run on its manager.
        getServer().getPluginManager().registerEvents(new RestrictionListener(this, restrictionManager), this);
        getServer().getPluginManager().registerEvents(new EasyRecipesListener(easyRecipesManager), this);
        getServer().getPluginManager().registerEvents(new MaceListener(this, maceManager), this);
        getServer().getPluginManager().registerEvents(new WeaponCooldownsListener(this, weaponCooldownsManager), this);
        getServer().getPluginManager().registerEvents(new ItemLimiterListener(itemLimiterManager), this);
        getServer().getPluginManager().registerEvents(new PearlsListener(pearlsManager), this);
        getServer().getPluginManager().registerEvents(new CrystalPvpListener(crystalPvpManager), this);
        getServer().getPluginManager().registerEvents(new PotionBanListener(this, potionBanManager), this);
        getServer().getPluginManager().registerEvents(new DimensionsListener(dimensionsManager), this);
        getServer().getPluginManager().registerEvents(new InfiniteRestockListener(infiniteRestockManager), this);
        getServer().getPluginManager().registerEvents(new InvisibilityQolListener(invisibilityQolManager), this);
        getServer().getPluginManager().registerEvents(new CombatListener(this, combatManager, combatState), this);
        getServer().getPluginManager().registerEvents(new SleepListener(this, sleepManager), this);
        getServer().getPluginManager().registerEvents(new TntMinecartsListener(tntMinecartsManager), this);
        getServer().getPluginManager().registerEvents(new StringDupersListener(stringDupersManager), this);
        getServer().getPluginManager().registerEvents(new VillagerKillingListener(villagerKillingManager), this);
        // Some listeners also receive the plugin instance, which they can use to reach other
        // managers through the getters below.
        getServer().getPluginManager().registerEvents(new NetheriteBanListener(this, netheriteBanManager), this);
        // Locator Bar manager also acts as a listener
        getServer().getPluginManager().registerEvents(locatorBarManager, this);
        // PVP manager also acts as a listener
        getServer().getPluginManager().registerEvents(pvpManager, this);

        // Enchantment limit listeners with inventory check
        getServer().getPluginManager().registerEvents(new EnchantLimitAnvilListener(enchantLimitManager), this);
        // The anvil and enchanting-table listeners share one enchantLimitManager with the
        // inventory listener and the tick task below.
        getServer().getPluginManager().registerEvents(new EnchantLimitEnchantingListener(enchantLimitManager), this);
        // Kept in a local so the repeating task below can call checkPlayerInventory on the same
        // instance that receives inventory events.
        EnchantLimitInventoryListener invListener = new EnchantLimitInventoryListener(enchantLimitManager);
        getServer().getPluginManager().registerEvents(invListener, this);

        // Start Enchantment Limit periodic check (every tick)
        getServer().getScheduler().runTaskTimer(this, () -> {
            // The task first runs one tick after enable and then every tick, which is 20 runs a
            // second. Each run that passes this check scans every online player, so 50 players
            // mean 1,000 inventory checks a second. When the manager reports no restrictions, the
            // whole scan is skipped.
            if (enchantLimitManager == null || enchantLimitManager.hasRestrictions()) {
                for (Player p : getServer().getOnlinePlayers()) {
                    invListener.checkPlayerInventory(p);
                }
            }
        }, 1L, 1L);

        // Start Combat Timer
        new CombatTimerTask(this, combatManager, combatState).start();

        // Re-apply Locator Bar to all players currently online
        if (locatorBarManager != null && locatorBarManager.isSupported()) {
            getServer().getScheduler().runTask(this, () -> {
                // Scheduled with runTask, so it runs on the main thread on a later tick, after
                // onEnable has returned. It runs only when the manager reports support.
                locatorBarManager.reapplyAll();
            });
        }

        // Enable Xaero force disabler module
        xaeroForceDisablerModule.enable();
    }

    /**
     * Each getter returns the instance that onEnable created. The value is null if called before
     * onEnable has assigned that field.
     */
    public EasyRecipesManager getEasyRecipesManager() {
        return easyRecipesManager;
    }

    public AntiXrayManager getAntiXrayManager() {
        return antiXrayManager;
    }

    public MaceManager getMaceManager() {
        return maceManager;
    }

    public PearlsManager getPearlsManager() {
        return pearlsManager;
    }

    public CrystalPvpManager getCrystalPvpManager() {
        return crystalPvpManager;
    }

    public PotionBanManager getPotionBanManager() {
        return potionBanManager;
    }

    public MinimapManager getMinimapManager() {
        return minimapManager;
    }

    public XaeroForceDisablerModule getXaeroForceDisablerModule() {
        return xaeroForceDisablerModule;
    }

    public DimensionsManager getDimensionsManager() {
        return dimensionsManager;
    }

    public InfiniteRestockManager getInfiniteRestockManager() {
        return infiniteRestockManager;
    }

    public InvisibilityQolManager getInvisibilityQolManager() {
        return invisibilityQolManager;
    }

    public CombatManager getCombatManager() {
        return combatManager;
    }

    /**
     * Returns the same object that CombatListener and CombatTimerTask were built with.
     */
    public CombatState getCombatState() {
        return combatState;
    }

    public EnchantLimitManager getEnchantLimitManager() {
        return enchantLimitManager;
    }

    public SleepManager getSleepManager() {
        return sleepManager;
    }

    public TntMinecartsManager getTntMinecartsManager() {
        return tntMinecartsManager;
    }

    public StringDupersManager getStringDupersManager() {
        return stringDupersManager;
    }

    public VillagerKillingManager getVillagerKillingManager() {
        return villagerKillingManager;
    }

    public NetheriteBanManager getNetheriteBanManager() {
        return netheriteBanManager;
    }

    public LocatorBarManager getLocatorBarManager() {
        return locatorBarManager;
    }

    public WeaponCooldownsManager getWeaponCooldownsManager() {
        return weaponCooldownsManager;
    }

    public ItemLimiterManager getItemLimiterManager() {
        return itemLimiterManager;
    }

    public PvpManager getPvpManager() {
        return pvpManager;
    }

    public CustomCraftingRecipesManager getCustomCraftingRecipesManager() {
        return customCraftingRecipesManager;
    }

    @Override
    public void onDisable() {
        // Mark server as shutting down
        if (combatManager != null) {
            // Set before any other shutdown step, so the combat manager already sees the flag when
            // its own save runs further down.
            combatManager.setServerShuttingDown(true);
        }

        // Disable the Xaero force disabler module before shutdown
        if (xaeroForceDisablerModule != null) {
            // The Xaero module was enabled last in onEnable and is disabled here before any data
            // is saved.
            xaeroForceDisablerModule.disable();
        }

        // Save dimensions data
        if (dimensionsManager != null) {
            // The remaining saves run one after another in the order written. A manager that was
            // never assigned is skipped rather than causing a NullPointerException.
            dimensionsManager.save();
        }

        // Save restock data
        if (infiniteRestockManager != null) {
            infiniteRestockManager.save();
        }

        // Save invisibility QOL data
        if (invisibilityQolManager != null) {
            invisibilityQolManager.save();
        }

        // Save combat data
        if (combatManager != null) {
            combatManager.save();
        }

        // Save enchantment limit data
        if (enchantLimitManager != null) {
            enchantLimitManager.save();
        }

        // Save sleep data
        if (sleepManager != null) {
            sleepManager.save();
        }

        // Save TNT minecarts data
        if (tntMinecartsManager != null) {
            tntMinecartsManager.save();
        }

        // Save String Dupers data
        if (stringDupersManager != null) {
            stringDupersManager.save();
        }

        // Save Villager Killing data
        if (villagerKillingManager != null) {
            villagerKillingManager.save();
        }

        // Save Netherite Ban data
        if (netheriteBanManager != null) {
            netheriteBanManager.save();
        }

        // Save Locator Bar state
        if (locatorBarManager != null) {
            locatorBarManager.save();
        }

        // Save Weapon Cooldowns
        if (weaponCooldownsManager != null) {
            weaponCooldownsManager.save();
        }

        // Save Item Limiter data
        if (itemLimiterManager != null) {
            // The item limiter and the custom crafting recipes are persisted through saveToConfig
            // rather than a save method.
            itemLimiterManager.saveToConfig();
        }

        // This one and the next are the only saves here without a heading comment; they use the
        // same null guard as the rest.
        if (pvpManager != null) {
            pvpManager.save();
        }

        if (customCraftingRecipesManager != null) {
            customCraftingRecipesManager.saveToConfig();
        }

    }
}
