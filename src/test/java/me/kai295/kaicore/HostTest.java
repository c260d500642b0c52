package me.kai295.kaicore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import host.Host;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the plug-in as a server does, through the host: a fresh server folder (the working
 * directory), plugin.yml read from the built classes, onLoad and onEnable, one op admin online.
 */
public abstract class HostTest {
    protected Host host;
    protected KaiCore plugin;
    protected Player admin;
    private long lastClickMs;

    @BeforeEach
    void startServer() throws Exception {
        for (String dir : new String[] {"plugins", "config", "world", "world_nether", "world_the_end"}) delete(Path.of(dir));
        prepareServerFolder();
        start();
        admin = host.join("Admin", true);
    }

    /** Files a test wants in the server folder before the plug-in starts. */
    protected void prepareServerFolder() throws IOException {}

    protected void start() throws Exception {
        host = new Host();
        File classes = new File(KaiCore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        plugin = (KaiCore) host.start(classes);
    }

    /** onDisable, then a new server loads the plug-in again from the same folder. */
    protected void restart() throws Exception {
        host.stop();
        start();
        admin = host.join("Admin", true);
    }

    @AfterEach
    void stopServer() {
        if (plugin.isEnabled()) host.stop();
    }

    protected static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    /** config.yml as it is on disk now. */
    protected static YamlConfiguration savedConfig() {
        return YamlConfiguration.loadConfiguration(new File("plugins/KaiCore/config.yml"));
    }

    protected void menu(Player player) {
        host.command(player, "/kaicore");
    }

    /** A click at a person's pace: the menus drop clicks that come faster than about 250 ms. */
    protected InventoryClickEvent click(Player player, int rawSlot, ClickType type) {
        long wait = lastClickMs + 260 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        lastClickMs = System.currentTimeMillis();
        InventoryClickEvent e = host.click(player, rawSlot, type, -1);
        host.tick(1);
        return e;
    }

    /** The slot of the admin's search results that holds the type. */
    protected int resultSlot(Material type) {
        Inventory top = admin.getOpenInventory().getTopInventory();
        for (int i = 0; i < 45; i++) if (top.getItem(i) != null && top.getItem(i).getType() == type) return i;
        throw new AssertionError(type + " not listed");
    }

    protected <T extends Event> T fire(T event) {
        host.server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * A click with an item in hand; true when a listener cancels it. A click in air comes to the
     * listeners already cancelled, as on a server, so its own state can't tell.
     */
    protected boolean interact(Player player, Action action, ItemStack item, EquipmentSlot hand) {
        boolean[] denied = {false};
        fire(new PlayerInteractEvent(player, action, item, hand) {
            @Override
            public void setCancelled(boolean cancel) {
                super.setCancelled(cancel);
                denied[0] |= cancel;
            }
        });
        return denied[0];
    }

    protected static String lastMessage(Player player) {
        return player.messages.isEmpty() ? "" : org.bukkit.ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
    }
}
