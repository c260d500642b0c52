/*
 * Holds the villager protection switch and its scope. Both are read from the plugin config at
 * construction and by load, and written back by save after each toggle or cycle.
 */
package me.kai295.kaicore.villagerkilling;

import me.kai295.kaicore.KaiCore;

public final class VillagerKillingManager {
    public enum Type { ALL, EMPLOYED }

    private final KaiCore plugin;
    private boolean banKilling;
    private Type type;

    public VillagerKillingManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // A missing key defaults to protection on.
        this.banKilling = plugin.getConfig().getBoolean("villager-killing.ban-killing-villagers", true);
        String raw = plugin.getConfig().getString("villager-killing.type", "ALL");
        try {
            // Parsing ignores case, so "employed" maps to EMPLOYED. Any value that fails to parse
            // falls back to ALL.
            this.type = Type.valueOf(raw.toUpperCase());
        } catch (Exception e) {
            this.type = Type.ALL;
        }
    }

    public void save() {
        plugin.getConfig().set("villager-killing.ban-killing-villagers", banKilling);
        plugin.getConfig().set("villager-killing.type", type.name());
        plugin.saveConfig();
    }

    public boolean isBanKilling() { return banKilling; }
    public Type getType() { return type; }

    public void toggleBanKilling() {
        banKilling = !banKilling;
        save();
    }

    public void cycleType() {
        // With only two values, cycling simply flips between ALL and EMPLOYED.
        type = (type == Type.ALL) ? Type.EMPLOYED : Type.ALL;
        save();
    }

    public boolean isAll() { return type == Type.ALL; }
}
