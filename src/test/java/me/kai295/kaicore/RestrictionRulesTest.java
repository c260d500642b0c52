/*
 * Tests the per-item restriction flags read from config.yml. prepareServerFolder writes the file
 * before the server starts, so the plugin loads these bans at startup. A non-admin player joins
 * before each test, and clickInto opens a chosen inventory, places the cursor and slot items,
 * clicks, and reports whether the click was cancelled. The tests cover the ender chest (with
 * nested containers), item deletion, equipping, item use, entity interaction and the furnace,
 * trading, enchanting and anvil screens.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** RestrictionListener's rules, with bans set in config.yml as an admin would leave them. */
class RestrictionRulesTest extends HostTest {
    /**
     * The second join argument is false, unlike the admin the other tests use, so the restrictions
     * apply to this player.
     */
    private Player player;

    @Override
    protected void prepareServerFolder() throws IOException {
        Files.createDirectories(Path.of("plugins/KaiCore"));
        // Each material maps to flags set to true; COBWEB carries four flags, one for each
        // workstation.
        Files.writeString(Path.of("plugins/KaiCore/config.yml"), String.join("\n", "items:",
                "  TNT:", "    BLOCK_ENDER_CHEST: true",
                "  BARRIER:", "    DELETE_ITEM: true",
                "  DIAMOND_CHESTPLATE:", "    BLOCK_EQUIPPING: true",
                "  COMPASS:", "    BLOCK_USING: true",
                "  LEAD:", "    BLOCK_ENTITY_INTERACTION: true",
                "  COBWEB:", "    BLOCK_FURNACE_USE: true", "    BLOCK_TRADING: true", "    BLOCK_ENCHANTING: true", "    BLOCK_ANVIL_USE: true", ""));
    }

    @BeforeEach
    void joinPlayer() {
        player = host.join("Player", false);
    }

    private boolean clickInto(InventoryType type, int rawSlot, ClickType click, ItemStack cursor, ItemStack current) {
        // The ender chest check needs the player's own ender chest; any other type gets a new
        // inventory of that type's default size.
        Inventory top = type == InventoryType.ENDER_CHEST ? player.getEnderChest() : new Inventory(null, type, type.getDefaultSize(), type.name());
        player.openInventory(top);
        player.setItemOnCursor(cursor);
        player.getOpenInventory().setItem(rawSlot, current);
        // The click is sent on the same raw slot that was just filled.
        return host.click(player, rawSlot, click, -1).isCancelled();
    }

    @Test
    void enderChestLooksIntoShulkerBoxesAndBundles() {
        // The TNT sits inside a shulker box, and the box inside a bundle, so it is two containers
        // deep.
        ItemStack box = new ItemStack(Material.SHULKER_BOX);
        BlockStateMeta boxMeta = (BlockStateMeta) box.getItemMeta();
        ShulkerBox state = (ShulkerBox) boxMeta.getBlockState();
        state.getInventory().addItem(new ItemStack(Material.TNT));
        boxMeta.setBlockState(state);
        box.setItemMeta(boxMeta);
        ItemStack bundle = new ItemStack(Material.BUNDLE);
        BundleMeta bundleMeta = (BundleMeta) bundle.getItemMeta();
        bundleMeta.addItem(box);
        bundle.setItemMeta(bundleMeta);

        assertTrue(clickInto(InventoryType.ENDER_CHEST, 0, ClickType.LEFT, box, null));
        assertEquals("[KaiCore] You cannot store this item in your Ender Chest.", lastMessage(player));
        // Raw slot 30 is past the ender chest's 27 slots, so it lies in the player's inventory; a
        // shift-click would move the bundle up into the chest and is refused.
        assertTrue(clickInto(InventoryType.ENDER_CHEST, 30, ClickType.SHIFT_LEFT, null, bundle));
        // An empty shulker box is allowed, so the refusal comes from its contents.
        assertFalse(clickInto(InventoryType.ENDER_CHEST, 0, ClickType.LEFT, new ItemStack(Material.SHULKER_BOX), null));
        // A plain chest is not checked.
        assertFalse(clickInto(InventoryType.CHEST, 0, ClickType.LEFT, box, null));
    }

    @Test
    void deleteItemSweepsTheWholeInventory() {
        player.getInventory().setItem(5, new ItemStack(Material.BARRIER, 3));
        player.getInventory().setHelmet(new ItemStack(Material.BARRIER));
        player.getInventory().setItemInOffHand(new ItemStack(Material.BARRIER));
        player.getInventory().setItem(6, new ItemStack(Material.STONE));

        // Any click, here raw slot 41, triggers the sweep of the whole inventory, including the
        // armour and off-hand slots.
        assertTrue(host.click(player, 41, ClickType.LEFT, -1).isCancelled());
        assertEquals("[KaiCore] A restricted item was removed from your inventory.", lastMessage(player));
        assertFalse(player.getInventory().contains(Material.BARRIER));
        assertEquals(Material.STONE, player.getInventory().getItem(6).getType());
        // The three barrier stacks (3, 1 and 1) end up as three item entities in the world.
        assertEquals(3, host.world.getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == Material.BARRIER).count());
    }

    @Test
    void equippingChecksThePieceBeingPutOn() {
        player.setItemOnCursor(new ItemStack(Material.DIAMOND_CHESTPLATE));
        // Raw slot 6 is the chestplate slot of the player's own view, so the chestplate on the
        // cursor is what gets checked.
        assertTrue(host.click(player, 6, ClickType.LEFT, -1).isCancelled());
        assertEquals("[KaiCore] You cannot equip this item.", lastMessage(player));
        assertNull(player.getInventory().getChestplate());

        player.setItemOnCursor(new ItemStack(Material.NETHERITE_CHESTPLATE));
        // An unbanned chestplate goes through and is equipped.
        assertFalse(host.click(player, 6, ClickType.LEFT, -1).isCancelled());
        assertEquals(Material.NETHERITE_CHESTPLATE, player.getInventory().getChestplate().getType());
    }

    @Test
    void usingAndEntityInteractionCheckTheHandAtWork() {
        ItemStack compass = new ItemStack(Material.COMPASS);
        player.getInventory().setItemInMainHand(compass);
        assertTrue(interact(player, Action.RIGHT_CLICK_AIR, compass, EquipmentSlot.HAND));
        assertEquals("[KaiCore] You cannot use this item.", lastMessage(player));
        // Only right clicks count as use; a left click with the compass passes.
        assertFalse(interact(player, Action.LEFT_CLICK_AIR, compass, EquipmentSlot.HAND));

        Villager villager = new Villager();
        player.getInventory().setItemInMainHand(new ItemStack(Material.LEAD));
        // The lead is in the main hand but the event names the off hand, so nothing is refused.
        assertFalse(fire(new PlayerInteractEntityEvent(player, villager, EquipmentSlot.OFF_HAND)).isCancelled());
        player.getInventory().setItemInMainHand(null);
        player.getInventory().setItemInOffHand(new ItemStack(Material.LEAD));
        // Once the lead is in the off hand the event names, the interaction is refused.
        assertTrue(fire(new PlayerInteractEntityEvent(player, villager, EquipmentSlot.OFF_HAND)).isCancelled());
        assertEquals("[KaiCore] You cannot use this item to interact with entities.", lastMessage(player));
    }

    @Test
    void workstationsRefuseTheirBannedItems() {
        ItemStack web = new ItemStack(Material.COBWEB);
        assertTrue(clickInto(InventoryType.FURNACE, 0, ClickType.LEFT, null, web));
        assertEquals("[KaiCore] You cannot use this item in a furnace.", lastMessage(player));
        assertTrue(clickInto(InventoryType.MERCHANT, 0, ClickType.LEFT, null, web));
        assertEquals("[KaiCore] You cannot use this item in trades.", lastMessage(player));
        // In a merchant screen the cobweb is refused both in the slot and when placed from the
        // cursor.
        assertTrue(clickInto(InventoryType.MERCHANT, 0, ClickType.LEFT, web, null));
        assertTrue(clickInto(InventoryType.ENCHANTING, 0, ClickType.LEFT, null, web));
        assertEquals("[KaiCore] You cannot enchant this item.", lastMessage(player));
        assertTrue(clickInto(InventoryType.ANVIL, 0, ClickType.LEFT, null, web));
        assertEquals("[KaiCore] You cannot use this item in an anvil.", lastMessage(player));
        assertFalse(clickInto(InventoryType.CHEST, 0, ClickType.LEFT, null, web));

        // The bypass permission lets the same furnace click through.
        player.setPermission("kaicore.bypass", true);
        assertFalse(clickInto(InventoryType.FURNACE, 0, ClickType.LEFT, null, web));
    }
}
