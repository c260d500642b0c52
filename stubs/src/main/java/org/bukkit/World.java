// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A world: its time, weather, game rules, blocks that were set and the entities in it. */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long time;
    private boolean storm;
    private boolean thundering;
    private boolean pvp = true;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }

    public Environment getEnvironment() { return environment; }

    public File getWorldFolder() { return new File(name); }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time % 24000; }

    public boolean hasStorm() { return storm; }

    public void setStorm(boolean storm) { this.storm = storm; }

    public void setThundering(boolean thundering) { this.thundering = thundering; }

    public boolean getPVP() { return pvp; }

    public void setPVP(boolean pvp) { this.pvp = pvp; }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) { return (T) gameRules.get(rule); }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /**
     * The item is not put in the entity list, so getEntities never returns it, unlike a server,
     * where the drop spawns in the world.
     */
    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(stack.clone());
        item.teleport(location);
        return item;
    }

    /**
     * No random offset is added here, unlike Bukkit, which scatters the drop a little around the
     * location.
     */
    public Item dropItemNaturally(Location location, ItemStack stack) { return dropItem(location, stack); }
}
