// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's body: inventory, the view open (its own crafting view when none), the cursor,
 * item cooldowns, game mode, sleep and blocking.
 */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(this, InventoryType.ENDER_CHEST, 27, "Ender Chest");
    private final InventoryView ownView = new InventoryView(this, new CraftingInventory(this, InventoryType.CRAFTING), "Crafting");
    private final Map<Material, Long> cooldownUntil = new EnumMap<>(Material.class);
    private InventoryView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sleeping;
    private boolean blocking;

    public HumanEntity(String name) {
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public GameMode getGameMode() { return gameMode; }

    public boolean isSleeping() { return sleeping; }

    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }

    /**
     * Fixed at 100 while sleeping and 0 otherwise, unlike Bukkit, which counts the ticks actually
     * slept.
     */
    public int getSleepTicks() { return sleeping ? 100 : 0; }

    /** Leaves the bed. */
    public void wakeup(boolean setSpawnLocation) { sleeping = false; }

    public EntityEquipment getEquipment() { return new EntityEquipment(inventory); }

    public boolean isBlocking() { return blocking; }

    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType().isAir() ? null : item.clone(); }

    public InventoryView getOpenInventory() { return openView != null ? openView : ownView; }

    /** Closes what is open, then opens the inventory unless an InventoryOpenEvent is cancelled. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        InventoryView view = new InventoryView(this, inventory, inventory.getTitle());
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openView = view;
        return view;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    public void setCooldown(Material material, int ticks) {
        cooldownUntil.put(material, (long) Bukkit.getServer().getCurrentTick() + ticks);
    }

    public int getCooldown(Material material) {
        long left = cooldownUntil.getOrDefault(material, 0L) - Bukkit.getServer().getCurrentTick();
        return (int) Math.max(0, left);
    }
}
