/*
 * Starts the easy-recipes flow when a player drops a golden apple named "EASY RECIPES": the drop
 * is cancelled, so the item stays with the player, and a selection window opens. Inventory clicks
 * then drive the selection window and the two editor windows, which are recognised by their
 * colour-stripped titles. Clicks in these windows are throttled per player and play a sound when
 * accepted. In the selection window, slot 11 opens the editor with true and slot 15 with false. In
 * an editor only the nine grid slots accept items, and slot 53 hands the grid to the manager's
 * matching update method before closing.
 */
package me.kai295.kaicore.recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.kai295.kaicore.ui.EasyRecipesEditorGui;
import me.kai295.kaicore.ui.EasyRecipesSelectGui;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EasyRecipesListener implements Listener {
    private final EasyRecipesManager manager;
    /**
     * Time of each player's last accepted click in one of these windows, in milliseconds since the
     * epoch.
     */
    private final Map<UUID, Long> lastGuiClickAt = new ConcurrentHashMap<>();
    private static final long GUI_CLICK_MIN_DELAY_MS = 120L;

    public EasyRecipesListener(EasyRecipesManager manager) {
        this.manager = manager;
    }

    private boolean isEasyRecipesApple(ItemStack stack) {
        if (stack == null || stack.getType() != Material.GOLDEN_APPLE) return false;
        ItemMeta meta = stack.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) return false;
        // Colour codes are stripped and case is ignored, so any formatting of the name still
        // matches.
        String stripped = ChatColor.stripColor(meta.getDisplayName());
        return stripped.equalsIgnoreCase("EASY RECIPES");
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        ItemStack stack = event.getItemDrop().getItemStack();
        if (!isEasyRecipesApple(stack)) return;
        event.setCancelled(true);
        Player player = event.getPlayer();
        new EasyRecipesSelectGui(manager).open(player);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String rawTitle = ChatColor.stripColor(event.getView().getTitle());
        // GUI click throttle for KaiCore windows: 120ms minimum between clicks
        boolean isKaiCoreGui = rawTitle.equalsIgnoreCase(ChatColor.stripColor(EasyRecipesSelectGui.TITLE))
                || rawTitle.equalsIgnoreCase(ChatColor.stripColor(EasyRecipesEditorGui.TITLE_WEB))
                || rawTitle.equalsIgnoreCase(ChatColor.stripColor(EasyRecipesEditorGui.TITLE_GAP));
        if (isKaiCoreGui) {
            UUID uuid = player.getUniqueId();
            long now = System.currentTimeMillis();
            Long last = lastGuiClickAt.get(uuid);
            // A rejected click leaves the stored time alone, so the gap is measured from the last
            // accepted click. For example, with a click accepted at 1000 ms, a click at 1100 is
            // cancelled (100 < 120) and one at 1130 passes.
            if (last != null && (now - last) < GUI_CLICK_MIN_DELAY_MS) {
                event.setCancelled(true);
                return;
            }
            lastGuiClickAt.put(uuid, now);
            // Play sniffer drop sound on every accepted GUI click
            player.playSound(player.getLocation(), "minecraft:entity.sniffer.drop_seed", 1.0f, 1.0f);
        }
        if (rawTitle.equalsIgnoreCase(ChatColor.stripColor(EasyRecipesSelectGui.TITLE))) {
            // Every click in the selection window is cancelled so its icons cannot be taken out;
            // slots other than 11 and 15 do nothing.
            event.setCancelled(true);
            int slot = event.getRawSlot();
            if (slot == 11) {
                new EasyRecipesEditorGui(manager, true).open(player);
            } else if (slot == 15) {
                new EasyRecipesEditorGui(manager, false).open(player);
            }
            return;
        }
        boolean webSession;
        if (rawTitle.equalsIgnoreCase(ChatColor.stripColor(EasyRecipesEditorGui.TITLE_WEB))) {
            webSession = true;
        } else if (rawTitle.equalsIgnoreCase(ChatColor.stripColor(EasyRecipesEditorGui.TITLE_GAP))) {
            webSession = false;
        } else {
            return;
        }

        Inventory top = event.getView().getTopInventory();
        Inventory clicked = event.getClickedInventory();
        // Clicks in the player's own inventory, or outside any inventory, are left uncancelled.
        if (clicked == null || clicked != top) {
            // Allow normal player inventory interactions
            return;
        }
        int slot = event.getRawSlot();
        // Allow interacting with grid slots only
        int[] gridSlots = new int[]{20, 21, 22, 29, 30, 31, 38, 39, 40};
        boolean inGrid = false;
        for (int s : gridSlots) {
            if (slot == s) { inGrid = true; break; }
        }
        if (!inGrid && slot != 53) {
            // block any other interactions in top inventory to avoid taking/moving items out
            event.setCancelled(true);
            return;
        }
        if (slot == 53) {
            // Update and close
            event.setCancelled(true);
            // The list keeps nine entries in row order, with null for empty or air slots. The
            // stacks are cloned so that later changes to the window do not alter what the manager
            // receives.
            List<ItemStack> grid = new ArrayList<>();
            for (int s : gridSlots) {
                ItemStack item = top.getItem(s);
                grid.add(item == null || item.getType().isAir() ? null : item.clone());
            }
            if (webSession) {
                manager.updateWebRecipeFromGrid(grid);
            } else {
                manager.updateGapRecipeFromGrid(grid);
            }
            player.closeInventory();
            player.sendMessage(ChatColor.AQUA + "[KaiCore] " + ChatColor.GREEN + "Easy recipe updated.");
        }
    }
}
