/*
 * Builds a six-row chest inventory that works as a settings dashboard. Each feature gets an icon
 * whose lore shows its current values, read from a manager, along with mouse-button hints. The
 * constructor gathers twenty managers: fourteen are passed in and six are fetched from the plugin.
 * Each call to open builds a new inventory: it draws a gray-pane frame, places the feature icons
 * at the fixed slot constants, then adds the previous, close and next buttons in the bottom row.
 * The builders read manager state when they run, so every icon is a snapshot taken at open time,
 * and every visible label goes through toSmallCaps with its color code added outside the
 * conversion.
 */
package me.kai295.kaicore.ui;

import java.util.Arrays;

import me.kai295.kaicore.KaiCore;
import me.kai295.kaicore.combat.CombatManager;
import me.kai295.kaicore.crystal.CrystalPvpManager;
import me.kai295.kaicore.dimensions.DimensionsManager;
import me.kai295.kaicore.enchantlimit.EnchantLimitManager;
import me.kai295.kaicore.invisibility.InvisibilityQolManager;
import me.kai295.kaicore.itemlimiter.ItemLimiterManager;
import me.kai295.kaicore.locatorbar.LocatorBarManager;
import me.kai295.kaicore.mace.MaceManager;
import me.kai295.kaicore.minimap.MinimapManager;
import me.kai295.kaicore.netheriteban.NetheriteBanManager;
import me.kai295.kaicore.pearls.PearlsManager;
import me.kai295.kaicore.potions.PotionBanManager;
import me.kai295.kaicore.pvp.PvpManager;
import me.kai295.kaicore.recipes.EasyRecipesManager;
import me.kai295.kaicore.restock.InfiniteRestockManager;
import me.kai295.kaicore.sleep.SleepManager;
import me.kai295.kaicore.stringdupers.StringDupersManager;
import me.kai295.kaicore.tntminecarts.TntMinecartsManager;
import me.kai295.kaicore.villagerkilling.VillagerKillingManager;
import me.kai295.kaicore.xray.AntiXrayManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

/**
 * Builds and opens the KaiCore Menu GUI.
 */
public class MainMenuGui {

    /**
     * The color code is joined before the converted text rather than passed through toSmallCaps.
     * ChatColor's string form is a section sign plus a code character, and a letter code would be
     * turned into a small-caps glyph and stop acting as a color. The title is computed once, when
     * the class loads.
     */
    public static final String TITLE = ChatColor.DARK_AQUA + toSmallCaps("KaiCore Menu");

    // Bottom row navigation slots
    public static final int SLOT_PREV  = 48;
    /**
     * 49 = 5 × 9 + 4 is the middle of the bottom row, with the previous slot to its left and the
     * next slot to its right. The frame loop in open skips all three slots.
     */
    public static final int SLOT_CLOSE = 49;
    /**
     * Navigation items are placed after the feature icons. If a navigation slot ever matched a
     * feature slot, the navigation item would overwrite that feature's icon.
     */
    public static final int SLOT_NEXT  = 50;

    // Feature item slots — interior rows are 1-4 (slots 10-43)
    // Left/right border columns (0, 8) stay gray glass panes.
    // Border: top row 0-8, bottom row 45-53.
    public static final int SLOT_NETHERITE       = 19;
    /**
     * Row 2 runs from 19 (2 × 9 + 1) to 25 (2 × 9 + 7), covering columns 1 to 7, so no icon in it
     * sits on frame columns 0 or 8.
     */
    public static final int SLOT_XRAY            = 20;
    public static final int SLOT_PVP             = 21;
    public static final int SLOT_BANLIST         = 22;
    public static final int SLOT_ITEMLIMITER     = 23;
    public static final int SLOT_RECIPES         = 24;
    public static final int SLOT_LOCATOR         = 25;
    // Second row center holds the Custom Crafting Recipes feature
    public static final int SLOT_CUSTOM_RECIPES  = 13;
    /**
     * Rows 3 and 4 repeat the row-2 pattern: 28-34 and 37-43, again columns 1 to 7 only.
     */
    public static final int SLOT_ENCHANT         = 28;
    public static final int SLOT_MACE            = 29;
    public static final int SLOT_STRINGDUPE      = 30;
    public static final int SLOT_PEARLS          = 31;
    public static final int SLOT_VILLAGER        = 32;
    public static final int SLOT_CRYSTAL         = 33;
    public static final int SLOT_SLEEP           = 34;
    public static final int SLOT_COMBAT          = 37;
    public static final int SLOT_INVIS           = 38;
    public static final int SLOT_RESTOCK         = 39;
    public static final int SLOT_POTIONBAN       = 40;
    public static final int SLOT_DIMENSIONS      = 41;
    public static final int SLOT_MINIMAP         = 42;
    /**
     * 43 = 4 × 9 + 7 is the last interior slot; the next slot, 44, is already on the right frame
     * column.
     */
    public static final int SLOT_TNT             = 43;

    /**
     * Supplies, through its getters, the six managers that are not passed to the constructor.
     */
    private final KaiCore plugin;
    /**
     * The fourteen managers from here through tntMinecartsManager come straight from constructor
     * arguments. Builders that read them call them without a null check, so a null one makes its
     * builder throw.
     */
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
    /**
     * These six are fetched from plugin getters during construction. Every builder that reads one
     * checks it for null first.
     */
    private final StringDupersManager stringDupersManager;
    private final VillagerKillingManager villagerKillingManager;
    private final NetheriteBanManager netheriteBanManager;
    private final LocatorBarManager locatorBarManager;
    private final ItemLimiterManager itemLimiterManager;
    private final PvpManager pvpManager;

    /**
     * Convert a string to small-caps (Unicode equivalents), preserving digits.
     */
    private static String toSmallCaps(String input) {
        // Null and empty input come back unchanged, so a null argument yields null instead of
        // throwing.
        if (input == null || input.isEmpty()) return input;
        // Each mapped glyph is a single UTF-16 char, so the output has exactly as many chars as
        // the input and the starting capacity is never exceeded.
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            // The loop works on chars, not code points. A surrogate pair such as the envelope
            // emoji in the recipes lore falls to the default case as two halves, copied unchanged
            // and in order.
            char c = input.charAt(i);
            // Keep digits as-is
            if (c >= '0' && c <= '9') { sb.append(c); continue; }
            // Folds ASCII uppercase to lowercase by adding 32 ('a' - 'A'); for example 'K' (75)
            // becomes 'k' (107), so both cases reach the same switch arm. Letters outside A-Z,
            // accented ones included, keep their value.
            char lc = (c >= 'A' && c <= 'Z') ? (char)(c + ('a' - 'A')) : c;
            // Each of the 26 Latin letters maps to one fixed char. The 's' and 'x' arms emit the
            // ordinary lowercase letter, so "Kai" and "KAI" give the same output, while "s" and
            // "S" both come out as a plain "s".
            switch (lc) {
                case 'a': sb.append('\u1D00'); break; // ᴀ
                case 'b': sb.append('\u0299'); break; // ʙ
                case 'c': sb.append('\u1D04'); break; // ᴄ
                case 'd': sb.append('\u1D05'); break; // ᴅ
                case 'e': sb.append('\u1D07'); break; // ᴇ
                case 'f': sb.append('\u0493'); break; // ғ
                case 'g': sb.append('\u0262'); break; // ɢ
                case 'h': sb.append('\u029C'); break; // ʜ
                case 'i': sb.append('\u026A'); break; // ɪ
                case 'j': sb.append('\u1D0A'); break; // ᴊ
                case 'k': sb.append('\u1D0B'); break; // ᴋ
                case 'l': sb.append('\u029F'); break; // ʟ
                case 'm': sb.append('\u1D0D'); break; // ᴍ
                case 'n': sb.append('\u0274'); break; // ɴ
                case 'o': sb.append('\u1D0F'); break; // ᴏ
                case 'p': sb.append('\u1D18'); break; // ᴘ
                case 'q': sb.append('\u01EB'); break; // ǫ
                case 'r': sb.append('\u0280'); break; // ʀ
                case 's': sb.append('s');       break; // s
                case 't': sb.append('\u1D1B'); break; // ᴛ
                case 'u': sb.append('\u1D1C'); break; // ᴜ
                case 'v': sb.append('\u1D20'); break; // ᴠ
                case 'w': sb.append('\u1D21'); break; // ᴡ
                case 'x': sb.append('x');       break; // x
                case 'y': sb.append('\u028F'); break; // ʏ
                case 'z': sb.append('\u1D22'); break; // ᴢ
                // Spaces, colons, punctuation, the section sign and every other char are copied as
                // given. This is also why a color code must not be passed in: its letter would hit
                // an arm above and change.
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Only stores references; no inventory or item is created until open is called.
     */
    public MainMenuGui(KaiCore plugin,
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
                       TntMinecartsManager tntMinecartsManager) {
        this.plugin = plugin;
        this.easyRecipesManager = easyRecipesManager;
        this.antiXrayManager = antiXrayManager;
        this.maceManager = maceManager;
        this.pearlsManager = pearlsManager;
        this.crystalPvpManager = crystalPvpManager;
        this.potionBanManager = potionBanManager;
        this.minimapManager = minimapManager;
        this.dimensionsManager = dimensionsManager;
        this.infiniteRestockManager = infiniteRestockManager;
        this.invisibilityQolManager = invisibilityQolManager;
        this.combatManager = combatManager;
        this.enchantLimitManager = enchantLimitManager;
        this.sleepManager = sleepManager;
        this.tntMinecartsManager = tntMinecartsManager;
        // Read once, here. The plugin must already hold these managers when the menu is
        // constructed: one that is null at this moment stays null for this menu's lifetime. Its
        // icon then shows Disabled, or the unavailable notice in the locator-bar case.
        this.stringDupersManager = plugin.getStringDupersManager();
        this.villagerKillingManager = plugin.getVillagerKillingManager();
        this.netheriteBanManager = plugin.getNetheriteBanManager();
        this.locatorBarManager = plugin.getLocatorBarManager();
        this.itemLimiterManager = plugin.getItemLimiterManager();
        this.pvpManager = plugin.getPvpManager();
    }

    /**
     * Creates a new inventory on every call, so reopening after a setting changes shows the new
     * values. Items already shown are not updated by this class while the menu stays open.
     */
    public void open(Player player) {
        // 54 = 6 rows × 9 columns, the largest chest size Bukkit accepts. The player is the
        // inventory holder and TITLE is the window title.
        Inventory inv = Bukkit.createInventory(player, 54, TITLE);

        // Border of gray stained glass panes, keep navigation slots at bottom free
        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        // If no meta is available, the pane keeps its default name. Otherwise a single space
        // replaces that name, so hovering a frame pane shows a blank title.
        ItemMeta borderMeta = border.getItemMeta();
        if (borderMeta != null) {
            borderMeta.setDisplayName(" ");
            border.setItemMeta(borderMeta);
        }

        for (int i = 0; i < 54; i++) {
            // For example, slot 17 gives row 1, column 8 and becomes frame, while slot 20 gives
            // row 2, column 2 and is skipped. The frame holds 9 + 9 + 4 + 4 = 26 slots, leaving 28
            // interior ones.
            int row = i / 9;
            int col = i % 9;
            boolean isBorder = (row == 0 || row == 5 || col == 0 || col == 8);
            if (!isBorder) continue;
            // Slots 48-50 lie on the bottom frame row but receive no pane. The navigation items
            // placed later fill them instead.
            if (i == SLOT_PREV || i == SLOT_CLOSE || i == SLOT_NEXT) continue;
            // The same border stack object is passed for every frame slot.
            inv.setItem(i, border);
        }

        // Feature items
        inv.setItem(SLOT_NETHERITE, buildNetheriteBanItem());
        // Each builder reads its manager at this point. If a constructor-supplied manager that the
        // builder calls is null, the exception stops open here and the inventory is never shown.
        inv.setItem(SLOT_XRAY, buildXrayItem());
        inv.setItem(SLOT_PVP, buildPvpItem());
        inv.setItem(SLOT_BANLIST, buildBanlistItem());
        inv.setItem(SLOT_ITEMLIMITER, buildItemLimiterItem());
        inv.setItem(SLOT_RECIPES, buildEasyRecipesItem());
        inv.setItem(SLOT_LOCATOR, buildLocatorBarItem());
        // Placed apart from the three full rows, in the centre of row 1.
        inv.setItem(SLOT_CUSTOM_RECIPES, buildCustomCraftingRecipesItem());
        inv.setItem(SLOT_ENCHANT, buildEnchantLimitItem());
        inv.setItem(SLOT_MACE, buildMaceItem());
        inv.setItem(SLOT_STRINGDUPE, buildStringDupersItem());
        inv.setItem(SLOT_PEARLS, buildPearlsItem());
        inv.setItem(SLOT_VILLAGER, buildVillagerKillingItem());
        inv.setItem(SLOT_CRYSTAL, buildCrystalPvpItem());
        inv.setItem(SLOT_SLEEP, buildSleepItem());
        inv.setItem(SLOT_COMBAT, buildCombatItem());
        inv.setItem(SLOT_INVIS, buildInvisibilityQolItem());
        inv.setItem(SLOT_RESTOCK, buildInfiniteRestockItem());
        inv.setItem(SLOT_POTIONBAN, buildPotionBanItem());
        inv.setItem(SLOT_DIMENSIONS, buildDimensionsItem());
        inv.setItem(SLOT_MINIMAP, buildMinimapItem());
        inv.setItem(SLOT_TNT, buildTntMinecartsItem());


        // Bottom navigation buttons: disabled previous, close (barrier + red name), arrow (yellow name)
        inv.setItem(SLOT_PREV, buildDisabledNavItem(ChatColor.DARK_GRAY + toSmallCaps("Previous Page")));
        // small-caps the close item name inside buildCloseItem
        inv.setItem(SLOT_CLOSE, buildCloseItem());
        // Only the next button is an arrow with a bright name. The previous button reuses the
        // frame's pane material with a dark-gray name, so it reads as inactive. This class builds
        // a single page.
        inv.setItem(SLOT_NEXT, buildActiveNavItem(ChatColor.YELLOW + toSmallCaps("Next Page")));

        // Opening comes last, so the player first sees the inventory with every slot already
        // filled.
        player.openInventory(inv);
    }

    /**
     * Every feature builder follows this shape: create the icon, then, only when meta exists, set
     * a gold small-caps name, build lore from manager state and, in most builders, hide
     * attributes. Without meta, the bare material is returned with no name or lore.
     */
    public ItemStack buildNetheriteBanItem() {
        ItemStack item = new ItemStack(Material.NETHERITE_INGOT);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Title in gold small caps
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("NETHERITE"));
            // && short-circuits, so isBanEnabled is only called on a non-null manager; a null
            // manager reads as disabled.
            boolean enabled = (netheriteBanManager != null) && netheriteBanManager.isBanEnabled();
            // Keep green/red/white state coloring and replace normal letters with smallcaps for lore
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("BAN NETHERITE: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB TO TOGGLE")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR MENU"))
            ));
            // Hide attributes flag
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            // Bukkit applies changes made to the meta to the stack only when the meta is set back.
            // Skipping this call would leave the icon with its plain material name.
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildXrayItem() {
        ItemStack item = new ItemStack(Material.SPAWNER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Title in gold small caps
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("XRAY"));
            // The anti-xray manager has no null check here.
            boolean enabled = antiXrayManager.isEnabled();
            // The engine mode is an int joined through string concatenation and is not passed
            // through toSmallCaps; a value of 2, for example, shows as a green "2". The three red
            // lines after the hints are a fixed notice.
            int engine = antiXrayManager.getEngineMode();
            // Keep colors, replace labels with smallcaps
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("ANTI XRAY: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                (ChatColor.WHITE + toSmallCaps("ENGINE MODE: ") + ChatColor.GREEN + engine),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR OPTION 2")),
                (ChatColor.RED + toSmallCaps("NOTE: MUST RESTART SERVER AND")),
                (ChatColor.RED + toSmallCaps("BE USING PAPER FOR THESE CHANGES")),
                (ChatColor.RED + toSmallCaps("TO TAKE AFFECT"))
            ));
            // Hide attributes flag
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildPvpItem() {
            ItemStack item = new ItemStack(Material.IRON_SWORD);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("PVP"));
            // A null pvp manager reads as disabled, and the lore then offers only the left-click
            // hint.
            boolean enabled = pvpManager != null && pvpManager.isEnabled();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("PVP: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB TO TOGGLE"))
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
            }
            return item;
    }

    public ItemStack buildBanlistItem() {
        ItemStack item = new ItemStack(Material.CRAFTING_TABLE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // This name is written directly in small-caps glyphs instead of going through
            // toSmallCaps. The lore has no state line, only instructions.
            meta.setDisplayName(ChatColor.GOLD + "ɪᴛᴇᴍ ʙᴀɴʟɪsᴛ");
            meta.setLore(Arrays.asList(
                ChatColor.YELLOW + toSmallCaps("Click to search for an item"),
                ChatColor.YELLOW + toSmallCaps("and configure restriction toggles.")
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildItemLimiterItem() {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("ITEM LIMITER"));
            // Null-checked the same way as the other plugin-fetched managers. The extra yellow
            // line lists what the right-click can set.
            boolean enabled = itemLimiterManager != null && itemLimiterManager.isEnabled();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("ITEM LIMITER: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB TO TOGGLE")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB TO SET ITEM")),
                ChatColor.YELLOW + toSmallCaps("Items, potions, enchants, or hand")
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildEasyRecipesItem() {
        ItemStack item = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("EASY RECIPES"));
            // The two recipe flags are independent, and each gets its own enabled/disabled line.
            boolean webs = easyRecipesManager.isWebsEnabled();
            boolean gaps = easyRecipesManager.isGapsEnabled();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("EASY GAPS: ") + (gaps ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                (ChatColor.WHITE + toSmallCaps("EASY COBWEBS: ") + (webs ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR OPTION 2")),
                (ChatColor.WHITE + toSmallCaps("📩 DROP TO EDIT"))
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildLocatorBarItem() {
        ItemStack item = new ItemStack(Material.COMPASS);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("LOCATOR BAR"));
            boolean enabled = locatorBarManager != null && locatorBarManager.isEnabled();
            // A null manager counts as unsupported as well as disabled, so it takes the notice
            // branch below.
            boolean supported = locatorBarManager != null && locatorBarManager.isSupported();
            // The supported state picks the lore layout: with support, one state line and a toggle
            // hint; without it, two notice lines and no state at all, even if enabled is true.
            if (supported) {
                meta.setLore(Arrays.asList(
                    (ChatColor.WHITE + toSmallCaps("LOCATOR BAR: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                    "",
                    (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB TO TOGGLE"))
                ));
            } else {
                meta.setLore(Arrays.asList(
                    (ChatColor.RED + toSmallCaps("UNAVAILABLE ON THIS VERSION")),
                    (ChatColor.GRAY + toSmallCaps("Requires 1.21.7+"))
                ));
            }
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildCustomCraftingRecipesItem() {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // No manager is consulted, so this icon looks the same on every open; it also sets no
            // item flags.
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("CUSTOM CRAFTING RECIPES"));
            meta.setLore(Arrays.asList(
                (ChatColor.GRAY + toSmallCaps("Edit or create custom recipes.")),
                "",
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB TO OPEN MENU"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildEnchantLimitItem() {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Fixed text only; no manager value appears in this lore.
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("ENCHANT LIMIT"));
            meta.setLore(Arrays.asList(
                (ChatColor.GRAY + toSmallCaps("Click to set max levels")),
                (ChatColor.GRAY + toSmallCaps("for each enchantment.")),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildMaceItem() {
        ItemStack item = new ItemStack(Material.MACE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("MACE"));
            boolean oneTime = maceManager.isOneTimeCraftEnabled();
            // This flag is shown as True/False instead of Enabled/Disabled, with the same green
            // and red coloring.
            boolean ban = maceManager.isBanMace();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("ONE TIME CRAFT: ") + (oneTime ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                (ChatColor.WHITE + toSmallCaps("BAN THE MACE: ") + (ban ? ChatColor.GREEN + "✔ " + toSmallCaps("True") : ChatColor.RED + "❌ " + toSmallCaps("False"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR OPTION 2"))
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildStringDupersItem() {
        ItemStack item = new ItemStack(Material.STRING);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("STRING DUPERS"));
            // Null-safe like the other plugin-fetched managers: a missing manager shows as
            // disabled.
            boolean enabled = stringDupersManager != null && stringDupersManager.isReviveEnabled();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("REVIVE STRING DUPERS: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR TOGGLE"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildPearlsItem() {
        ItemStack item = new ItemStack(Material.ENDER_PEARL);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("PEARLS"));
            // The pearls manager is called without a null check.
            boolean ban = pearlsManager.isBanPearls();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("BAN PEARLS: ") + (ban ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildVillagerKillingItem() {
        ItemStack item = new ItemStack(Material.VILLAGER_SPAWN_EGG);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("VILLIAGER KILLING"));
            boolean enabled = villagerKillingManager != null && villagerKillingManager.isBanKilling();
            // A null manager falls back to type ALL, and enabled is false from the line above.
            VillagerKillingManager.Type type = villagerKillingManager != null ? villagerKillingManager.getType() : VillagerKillingManager.Type.ALL;
            // Only EMPLOYED gets its own label; every other type value, ALL included, is shown as
            // "ALL".
            String typeStr = type == VillagerKillingManager.Type.EMPLOYED ? ChatColor.GREEN + toSmallCaps("Employed") : ChatColor.GREEN + toSmallCaps("ALL");
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("BAN KILLING VILLIAGERS: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                (ChatColor.WHITE + toSmallCaps("PROTECT TYPE: ") + typeStr),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR TYPE"))
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildCrystalPvpItem() {
        ItemStack item = new ItemStack(Material.END_CRYSTAL);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("CRYSTAL PVP"));
            // Called without a null check. A true ban flag is shown in green as Enabled, the same
            // mapping the pearls and minimap icons use.
            boolean ban = crystalPvpManager.isBanCrystalPvp();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("BAN CRYSTAL PVP: ") + (ban ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildSleepItem() {
        ItemStack item = new ItemStack(Material.RED_BED);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("SLEEP"));
            // Called without a null check; the lore has a single state line and one left-click
            // hint.
            boolean enabled = sleepManager.isOnePlayerSleep();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("ONE PLAYER SLEEP: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildCombatItem() {
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("COMBAT"));
            boolean enabled = combatManager.isEnabled();
            // This state label is gray, where the other icons use white.
            meta.setLore(Arrays.asList(
                (ChatColor.GRAY + toSmallCaps("COMBAT SYSTEM: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR MORE OPTIONS"))
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildInvisibilityQolItem() {
        ItemStack item = new ItemStack(Material.POTION);
        ItemMeta baseMeta = item.getItemMeta();
        // The pattern match tests and casts in one step. instanceof is false for null, so missing
        // meta or a non-potion meta returns a plain potion with no name or lore.
        if (baseMeta instanceof PotionMeta meta) {
            // Setting the base type makes the bottle render as an invisibility potion rather than
            // a plain water bottle.
            meta.setBasePotionType(PotionType.INVISIBILITY);
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("Invisibility QOL"));
            // Both flags come from the invisibility manager, which is called without a null check.
            boolean kill = invisibilityQolManager.isHideNameWhenKilling();
            boolean die = invisibilityQolManager.isHideNameWhenDying();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("HIDE NAME WHEN KILLING: ") + (kill ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                (ChatColor.WHITE + toSmallCaps("HIDE NAME WHEN DYING: ") + (die ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR OPTION 2"))
            ));
            item.setItemMeta(meta);
            return item;
        }
        return item;
    }

    public ItemStack buildInfiniteRestockItem() {
        ItemStack item = new ItemStack(Material.EMERALD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("INFINITE RESTOCK"));
            // Called without a null check; the restock flag is the only value shown.
            boolean enabled = infiniteRestockManager.isEnabled();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("INFINITE RESTOCK: ") + (enabled ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildPotionBanItem() {
        ItemStack item = new ItemStack(Material.BREWING_STAND);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Fixed text only; no manager value appears in this lore.
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("POTION BAN"));
            meta.setLore(Arrays.asList(
                (ChatColor.GRAY + toSmallCaps("Click to configure potion bans.")),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildDimensionsItem() {
        ItemStack item = new ItemStack(Material.END_PORTAL_FRAME);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("DIMENSIONS"));
            // Nether and End permissions are read separately and shown as True/False lines, one
            // per dimension.
            boolean nether = dimensionsManager.isNetherAllowed();
            boolean end = dimensionsManager.isEndAllowed();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("ALLOW NETHER: ") + (nether ? ChatColor.GREEN + "✔ " + toSmallCaps("True") : ChatColor.RED + "❌ " + toSmallCaps("False"))),
                (ChatColor.WHITE + toSmallCaps("ALLOW END: ") + (end ? ChatColor.GREEN + "✔ " + toSmallCaps("True") : ChatColor.RED + "❌ " + toSmallCaps("False"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1")),
                (ChatColor.WHITE + "▌" + ChatColor.GREEN + "▌ " + ChatColor.WHITE + toSmallCaps("RMB FOR OPTION 2"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildMinimapItem() {
        ItemStack item = new ItemStack(Material.MAP);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("MINIMAP"));
            // Called without a null check; a true value shows in green as Enabled.
            boolean ban = minimapManager.isBanXaerosMinimap();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("BAN XAERO'S MINIMAP: ") + (ban ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack buildTntMinecartsItem() {
        ItemStack item = new ItemStack(Material.TNT_MINECART);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + toSmallCaps("TNT MINECARTS"));
            // Called without a null check; the same single-flag layout as the pearls and minimap
            // icons.
            boolean ban = tntMinecartsManager.isBanTntMinecarts();
            meta.setLore(Arrays.asList(
                (ChatColor.WHITE + toSmallCaps("BAN TNT MINECARTS: ") + (ban ? ChatColor.GREEN + "✔ " + toSmallCaps("Enabled") : ChatColor.RED + "❌ " + toSmallCaps("Disabled"))),
                "",
                (ChatColor.GREEN + "▌" + ChatColor.WHITE + "▌ " + ChatColor.WHITE + toSmallCaps("LMB FOR OPTION 1"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildCloseItem() {
        ItemStack stack = new ItemStack(Material.BARRIER);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            // The name is converted inside this helper, unlike the two navigation helpers below,
            // which receive a name that is already colored and converted.
            meta.setDisplayName(ChatColor.RED + toSmallCaps("Close"));
            stack.setItemMeta(meta);
        }
        return stack;
    }

    private ItemStack buildDisabledNavItem(String name) {
        ItemStack stack = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            // The name is used as given, with no small-caps conversion or color added here, so
            // callers must pass a finished string, as open does.
            meta.setDisplayName(name);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    private ItemStack buildActiveNavItem(String name) {
        ItemStack stack = new ItemStack(Material.ARROW);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            // Like the disabled helper, this sets only the display name. The arrow material is
            // what tells the two buttons apart.
            meta.setDisplayName(name);
            stack.setItemMeta(meta);
        }
        return stack;
    }
}
