// Stand-in for a Paper server (no registry serves it): the host that loads the plug-in and acts for players.
package host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * A server whose folder is the working directory, with the worlds world, world_nether and
 * world_the_end; it loads one plug-in jar and lets players click, chat and run commands.
 */
public class Host {
    public final Server server = new Server();
    public final JavaPluginLoader loader = new JavaPluginLoader(server);
    public final World world = server.addWorld("world", World.Environment.NORMAL);
    public final World nether = server.addWorld("world_nether", World.Environment.NETHER);
    public final World end = server.addWorld("world_the_end", World.Environment.THE_END);
    public JavaPlugin plugin;

    /** Loads and enables the plug-in; bStats is opted out first, as an admin would. */
    public JavaPlugin start(File jar) throws Exception {
        File bstats = new File("plugins/bStats/config.yml");
        if (!bstats.exists()) {
            bstats.getParentFile().mkdirs();
            Files.writeString(bstats.toPath(), "enabled: false\n");
        }
        plugin = loader.loadPlugin(jar);
        loader.enablePlugin(plugin);
        return plugin;
    }

    public void stop() {
        server.setStopping(true);
        loader.disablePlugin(plugin);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** A player joins at the overworld's spawn. */
    public Player join(String name, boolean op) {
        Player player = new Player(name);
        player.setOp(op);
        server.addPlayer(player);
        player.teleport(new Location(world, 0, 64, 0));
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        server.removePlayer(player);
    }

    public boolean command(Player player, String line) {
        return server.dispatchCommand(player, line.startsWith("/") ? line.substring(1) : line);
    }

    public void chat(Player player, String text) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) server.broadcastMessage("<" + player.getName() + "> " + event.getMessage());
    }

    /**
     * A click on a raw slot of the open view. Unless a handler cancels it, the game's own move
     * follows: a plain click swaps cursor and slot, a shift-click moves the stack into the other
     * inventory, a number key swaps with that hotbar slot, and taking a crafting result uses up
     * one of each ingredient.
     */
    public InventoryClickEvent click(Player player, int rawSlot, ClickType click, int hotbar) {
        InventoryView view = player.getOpenInventory();
        boolean result = view.getTopInventory() instanceof CraftingInventory && rawSlot == 0;
        InventoryClickEvent event = result
                ? new CraftItemEvent(view, click)
                : new InventoryClickEvent(view, rawSlot, click, hotbar);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || player.getOpenInventory() != view) return event;
        ItemStack current = event.getCurrentItem();
        if (result) {
            if (current == null || !player.getItemOnCursor().getType().isAir()) return event;
            player.setItemOnCursor(current);
            CraftingInventory grid = (CraftingInventory) view.getTopInventory();
            for (int i = 1; i < grid.getSize(); i++) {
                ItemStack s = grid.getItem(i);
                if (s != null) s.setAmount(s.getAmount() - 1);
            }
            grid.setResult(null);
        } else if (click.isShiftClick()) {
            if (current == null) return event;
            Inventory other = event.getClickedInventory() == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            ItemStack left = other.addItem(current).get(0);
            event.setCurrentItem(left);
        } else if (click == ClickType.NUMBER_KEY) {
            ItemStack hot = player.getInventory().getItem(hotbar);
            player.getInventory().setItem(hotbar, current);
            event.setCurrentItem(hot);
        } else if (click == ClickType.LEFT || click == ClickType.RIGHT) {
            ItemStack cursor = player.getItemOnCursor();
            player.setItemOnCursor(current);
            event.setCurrentItem(cursor);
        }
        return event;
    }

    /** The open view: its title, then each item with its slot, name and lore, colours stripped. */
    public static List<String> show(Player player) {
        InventoryView view = player.getOpenInventory();
        List<String> out = new java.util.ArrayList<>();
        out.add("== " + ChatColor.stripColor(view.getTitle()) + " ==");
        for (int raw = 0; raw < view.countSlots(); raw++) {
            ItemStack s = view.getItem(raw);
            if (s == null) continue;
            ItemMeta meta = s.getItemMeta();
            StringBuilder line = new StringBuilder(raw + ": " + s.getType() + (s.getAmount() == 1 ? "" : " x" + s.getAmount()));
            if (meta.hasDisplayName()) line.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            if (meta.hasLore()) for (String l : meta.getLore()) line.append(" | ").append(ChatColor.stripColor(l));
            out.add(line.toString());
        }
        return out;
    }
}
