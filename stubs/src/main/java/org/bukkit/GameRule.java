// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/** A world's game rule; the server knows these, as on 1.21.8 (locatorBar among them). */
public final class GameRule<T> {
    private static final List<GameRule<?>> ALL = new ArrayList<>();
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>("playersSleepingPercentage", Integer.class);
    public static final GameRule<Boolean> PVP = new GameRule<>("pvp", Boolean.class);
    public static final GameRule<Boolean> LOCATOR_BAR = new GameRule<>("locatorBar", Boolean.class);
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory", Boolean.class);

    private final String name;
    private final Class<T> type;

    private GameRule(String name, Class<T> type) {
        this.name = name;
        this.type = type;
        ALL.add(this);
    }

    public String getName() { return name; }

    public Class<T> getType() { return type; }

    public static GameRule<?>[] values() { return ALL.toArray(new GameRule<?>[0]); }

    @Override
    public String toString() { return "GameRule{key=" + name + "}"; }
}
