/*
 * Builds and opens a 54-slot chest view for one material, showing each restriction type as an icon
 * whose name colour and lore reflect the on/off state read from the RestrictionManager, plus Save
 * and Back buttons. Three static maps keyed by RestrictionType hold the label, icon and
 * description for each type. The order of LABELS decides which types get a slot and where. The
 * static getters supply fallbacks for types a map lacks. All visible text goes through
 * SmallFont.toSmallCaps.
 */
package me.kai295.kaicore.ui;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.kai295.kaicore.restrictions.RestrictionManager;
import me.kai295.kaicore.restrictions.RestrictionType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RestrictionGui {

    /**
     * Dark red colour code followed by small-caps text, built once at class load. open starts
     * every title with it.
     */
    public static final String TITLE_PREFIX = ChatColor.DARK_RED + SmallFont.toSmallCaps("Restrictions: ");

    private final RestrictionManager manager;
    private final Material material;

    /**
     * LinkedHashMap keeps insertion order. open iterates this map alone, so a type appears in the
     * GUI only if it is put here, and its position in the static block sets its slot.
     */
    private static final Map<RestrictionType, String> LABELS = new LinkedHashMap<>();
    /**
     * A type missing from this map is shown as STONE by getIcon.
     */
    private static final Map<RestrictionType, Material> ICONS = new LinkedHashMap<>();
    /**
     * A type missing from this map gets a generic text from getDescription.
     */
    private static final Map<RestrictionType, String> DESCRIPTIONS = new LinkedHashMap<>();

    static {
        LABELS.put(RestrictionType.BLOCK_CRAFTING, "Block Crafting");
        LABELS.put(RestrictionType.BLOCK_USING, "Block Using");
        LABELS.put(RestrictionType.BLOCK_DROPPING, "Block Dropping");
        LABELS.put(RestrictionType.BLOCK_PICKING_UP, "Block Picking Up");
        LABELS.put(RestrictionType.BLOCK_PLACING, "Block Placing");
        LABELS.put(RestrictionType.BLOCK_EQUIPPING, "Block Equipping");
        LABELS.put(RestrictionType.BLOCK_MOVING_IN_INVENTORY, "Block Moving in Inventory");
        LABELS.put(RestrictionType.BLOCK_FURNACE_USE, "Block Furnace Use");
        LABELS.put(RestrictionType.BLOCK_TRADING, "Block Trading");
        LABELS.put(RestrictionType.BLOCK_ENCHANTING, "Block Enchanting");
        LABELS.put(RestrictionType.BLOCK_ANVIL_USE, "Block Anvil Use");
        LABELS.put(RestrictionType.BLOCK_DISPENSING, "Block Dispensing");
        LABELS.put(RestrictionType.BLOCK_ENTITY_INTERACTION, "Block Entity Interaction");
        LABELS.put(RestrictionType.BLOCK_ENDER_CHEST, "Block Ender Chest");
        LABELS.put(RestrictionType.DELETE_ITEM, "Delete Item");


        ICONS.put(RestrictionType.BLOCK_CRAFTING, Material.CRAFTING_TABLE);
        ICONS.put(RestrictionType.BLOCK_USING, Material.LEVER);
        ICONS.put(RestrictionType.BLOCK_DROPPING, Material.DROPPER);
        ICONS.put(RestrictionType.BLOCK_PICKING_UP, Material.HOPPER);
        ICONS.put(RestrictionType.BLOCK_PLACING, Material.BARRIER);
        ICONS.put(RestrictionType.BLOCK_EQUIPPING, Material.DIAMOND_CHESTPLATE);
        ICONS.put(RestrictionType.BLOCK_MOVING_IN_INVENTORY, Material.CHEST_MINECART);
        ICONS.put(RestrictionType.BLOCK_FURNACE_USE, Material.FURNACE);
        ICONS.put(RestrictionType.BLOCK_TRADING, Material.EMERALD);
        ICONS.put(RestrictionType.BLOCK_ENCHANTING, Material.ENCHANTING_TABLE);
        ICONS.put(RestrictionType.BLOCK_ANVIL_USE, Material.ANVIL);
        ICONS.put(RestrictionType.BLOCK_DISPENSING, Material.DISPENSER);
        ICONS.put(RestrictionType.BLOCK_ENTITY_INTERACTION, Material.NAME_TAG);
        ICONS.put(RestrictionType.BLOCK_ENDER_CHEST, Material.ENDER_CHEST);
        ICONS.put(RestrictionType.DELETE_ITEM, Material.LAVA_BUCKET);

        DESCRIPTIONS.put(RestrictionType.BLOCK_CRAFTING, "Prevents crafting this item in any crafting grid.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_USING, "Prevents right-click use, interaction, and attacking entities/players with this item.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_DROPPING, "Prevents dropping this item on the ground.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_PICKING_UP, "Prevents picking this item up from the ground.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_PLACING, "Prevents placing this item as a block.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_EQUIPPING, "Prevents equipping this item as armor.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_MOVING_IN_INVENTORY, "Prevents moving this item in any inventory.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_FURNACE_USE, "Prevents using this item in furnaces/smokers/blast furnaces.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_TRADING, "Prevents using this item in villager trades.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_ENCHANTING, "Prevents enchanting this item.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_ANVIL_USE, "Prevents using this item in anvils.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_DISPENSING, "Prevents this item from being dispensed.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_ENTITY_INTERACTION, "Prevents using this item on entities.");
        DESCRIPTIONS.put(RestrictionType.BLOCK_ENDER_CHEST, "Prevents storing this item in the Ender Chest (including inside Shulker Boxes and Bundles).");
        DESCRIPTIONS.put(RestrictionType.DELETE_ITEM, "Deletes this item from a player's inventory if detected. Works on pickup and inventory move.");
    }

    /**
     * The material is fixed per instance. open reads the manager's current state each time it is
     * called.
     */
    public RestrictionGui(RestrictionManager manager, Material material) {
        this.manager = manager;
        this.material = material;
    }

    public static Material getIcon(RestrictionType type) {
        return ICONS.getOrDefault(type, Material.STONE);
    }

    public static String getLabel(RestrictionType type) {
        // Falls back to the raw enum constant name, which open then passes through toSmallCaps.
        return LABELS.getOrDefault(type, type.name());
    }

    public static String getDescription(RestrictionType type) {
        return DESCRIPTIONS.getOrDefault(type, "No description available.");
    }

    public void open(Player player) {
        // The material's enum name goes through toSmallCaps, which keeps underscores and digits,
        // so the title ends in small-caps letters joined by underscores.
        String title = TITLE_PREFIX + SmallFont.toSmallCaps(material.name());
        Inventory inv = Bukkit.createInventory(player, 54, title);

        // Types absent from this map are treated as disabled by the getOrDefault below.
        EnumMap<RestrictionType, Boolean> current = manager.getRestrictions(material);

        // Slot 10 is row 1, column 1. After slot 16 is filled, slot becomes 17, and 17 % 9 == 8,
        // so it jumps to 19. This skips the last column of that row and the first of the next.
        // Fifteen types land in 10–16, 19–25 and 28. At most 28 entries fit before icons would
        // reach row 5, where Back and Save sit.
        int slot = 10;
        for (Map.Entry<RestrictionType, String> entry : LABELS.entrySet()) {
            RestrictionType type = entry.getKey();
            boolean enabled = current.getOrDefault(type, false);
            Material iconMat = getIcon(type);
            ItemStack stack = new ItemStack(iconMat);
            ItemMeta meta = stack.getItemMeta();
            // getItemMeta can return null, in which case the bare icon is placed with no name or
            // lore.
            if (meta != null) {
                // Green when the restriction is on, red when it is off. The lore's status line
                // uses the same colours.
                meta.setDisplayName((enabled ? ChatColor.GREEN : ChatColor.RED) + SmallFont.toSmallCaps(getLabel(type)));
                String status = enabled ? ChatColor.GREEN + SmallFont.toSmallCaps("Enabled") : ChatColor.RED + SmallFont.toSmallCaps("Disabled");
                meta.setLore(List.of(
                        status + ChatColor.GRAY + SmallFont.toSmallCaps(" • Click to toggle"),
                        ChatColor.YELLOW + SmallFont.toSmallCaps(getDescription(type))
                ));
                // Bukkit's getItemMeta returns a copy, so the edits reach the stack only through
                // this call.
                stack.setItemMeta(meta);
            }
            inv.setItem(slot, stack);
            slot++;
            // Fires when slot lands in the last column of a row.
            if (slot % 9 == 8) {
                slot += 2;
            }
        }

        ItemStack save = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta saveMeta = save.getItemMeta();
        if (saveMeta != null) {
            saveMeta.setDisplayName(ChatColor.GREEN + SmallFont.toSmallCaps("Save"));
            saveMeta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Click to save all restriction changes.")));
            save.setItemMeta(saveMeta);
        }
        // Slot 49 is the middle of the bottom row (row 5, column 4).
        inv.setItem(49, save);

        ItemStack back = new ItemStack(Material.BARRIER);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.setDisplayName(ChatColor.RED + SmallFont.toSmallCaps("Back"));
            backMeta.setLore(List.of(ChatColor.GRAY + SmallFont.toSmallCaps("Return to search results.")));
            back.setItemMeta(backMeta);
        }
        // Slot 45 is the bottom-left corner.
        inv.setItem(45, back);

        // Shows the inventory built above to the player.
        player.openInventory(inv);
    }

    /**
     * Removes Bukkit colour codes from s using ChatColor.stripColor.
     */
    private String stripColor(String s) {
        return ChatColor.stripColor(s);
    }
}
