// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit;

import java.util.Locale;

/** The item and block types KaiCore, its tests and the host example name. */
public enum Material {
    IRON_SWORD(1, true),
    DIAMOND_SWORD(1, true),
    NETHERITE_SWORD(1, true),
    IRON_AXE(1, true),
    NETHERITE_AXE(1, true),
    NETHERITE_PICKAXE(1, true),
    NETHERITE_SHOVEL(1, true),
    NETHERITE_HOE(1, true),
    DIAMOND_CHESTPLATE(1, true),
    NETHERITE_HELMET(1, true),
    NETHERITE_CHESTPLATE(1, true),
    NETHERITE_LEGGINGS(1, true),
    NETHERITE_BOOTS(1, true),
    ELYTRA(1, true),
    SHIELD(1, true),
    TRIDENT(1, true),
    MACE(1, true),
    POTION(1, true),
    SPLASH_POTION(1, true),
    LINGERING_POTION(1, true),
    ENCHANTED_BOOK(1, true),
    LAVA_BUCKET(1, true),
    TNT_MINECART(1, true),
    CHEST_MINECART(1, true),
    SHULKER_BOX(1, true),
    BUNDLE(1, true),
    RED_BED(1, true),
    /**
     * Compasses and clocks stack only to 1 in this stub, whereas Minecraft stacks both to 64.
     */
    COMPASS(1, true),
    CLOCK(1, true),
    ENDER_PEARL(16, true),
    STONE(64, true),
    TNT(64, true),
    DIAMOND(64, true),
    EMERALD(64, true),
    EMERALD_BLOCK(64, true),
    GOLD_INGOT(64, true),
    NETHERITE_INGOT(64, true),
    APPLE(64, true),
    GOLDEN_APPLE(64, true),
    ENCHANTED_GOLDEN_APPLE(64, true),
    ARROW(64, true),
    TIPPED_ARROW(64, true),
    STRING(64, true),
    COBWEB(64, true),
    FEATHER(64, true),
    PAPER(64, true),
    BOOK(64, true),
    MAP(64, true),
    NAME_TAG(64, true),
    LEAD(64, true),
    FIRE_CHARGE(64, true),
    WIND_CHARGE(64, true),
    REDSTONE(64, true),
    LEVER(64, true),
    BARRIER(64, true),
    SPAWNER(64, true),
    VILLAGER_SPAWN_EGG(64, true),
    END_CRYSTAL(64, true),
    END_PORTAL_FRAME(64, true),
    GRAY_STAINED_GLASS_PANE(64, true),
    CHEST(64, true),
    ENDER_CHEST(64, true),
    BARREL(64, true),
    FURNACE(64, true),
    BLAST_FURNACE(64, true),
    SMOKER(64, true),
    HOPPER(64, true),
    DISPENSER(64, true),
    DROPPER(64, true),
    BREWING_STAND(64, true),
    ANVIL(64, true),
    ENCHANTING_TABLE(64, true),
    CRAFTING_TABLE(64, true),
    OAK_TRAPDOOR(64, true),
    AIR(64, false),
    CAVE_AIR(64, false),
    VOID_AIR(64, false),
    WATER(64, false),
    LAVA(64, false),
    TRIPWIRE(64, false),
    NETHER_PORTAL(64, false),
    END_PORTAL(64, false);

    private final int maxStackSize;
    private final boolean item;

    Material(int maxStackSize, boolean item) {
        this.maxStackSize = maxStackSize;
        this.item = item;
    }

    public int getMaxStackSize() { return maxStackSize; }

    public boolean isItem() { return item; }

    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    /** The type of a name such as {@code diamond_sword} or {@code minecraft:diamond_sword}; null when none. */
    public static Material matchMaterial(String name) {
        // A null name gives null here, whereas Bukkit's matchMaterial rejects a null argument.
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (n.startsWith("MINECRAFT:")) n = n.substring("MINECRAFT:".length());
        try {
            return valueOf(n);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
