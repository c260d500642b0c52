/*
 * Builds lists of item stacks for a limiter search from free text, matching material names, potion
 * type names and enchantment keys. searchForLimiter walks these three sources in that order. It
 * expands potion-carrying materials into one stack per potion type and enchantments into one
 * stored-enchantment book per level. Every candidate passes through addUnique, so each item
 * appears once. searchMaterials is a plainer scan of material names with no expansion or
 * deduplication.
 */
package me.kai295.kaicore.itemlimiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public final class ItemLimiterSearch {
    private ItemLimiterSearch() {}

    public static List<ItemStack> searchForLimiter(String query) {
        String lower = query.toLowerCase(Locale.ROOT).trim();
        List<ItemStack> results = new ArrayList<>();
        // Blank or whitespace-only queries return an empty list, since an empty string is
        // contained in every name and would list everything.
        if (lower.isEmpty()) return results;

        // materials and filtered potions
        for (Material mat : Material.values()) {
            if (!mat.isItem()) continue;
            String name = mat.name().toLowerCase(Locale.ROOT);
            // The manager's friendly name is checked as well, so a query can match either the
            // display form or the enum constant.
            String friendly = ItemLimiterManager.formatMaterial(mat).toLowerCase(Locale.ROOT);

            if (name.contains(lower) || friendly.contains(lower)) {
                // Matching any of the four potion materials lists it once for every potion type;
                // for example, "splash" yields a splash potion of each type.
                if (isPotionMaterial(mat)) {
                    addAllPotionTypes(results, mat, null);
                } else {
                    // does not allow enchanted books in listings, use enchanted entries only
                    if (mat == Material.ENCHANTED_BOOK) continue;
                    addUnique(results, new ItemStack(mat));
                }
            }
        }

        // potion types
        for (PotionType type : PotionType.values()) {
            if (matchesPotionType(type, lower)) {
                // A matched potion type is listed in all four potion-carrying forms.
                for (Material bottle : new Material[]{Material.POTION, Material.SPLASH_POTION, Material.LINGERING_POTION, Material.TIPPED_ARROW}) {
                    addUnique(results, potionStack(bottle, type));
                }
            }
        }

        // enchantment entries
        for (Enchantment ench : Enchantment.values()) {
            if (ench == null) continue;
            if (matchesEnchantment(ench, lower)) {
                // Levels run from 1 to the enchantment's maximum, so an enchantment with max level
                // 5 gives five books.
                for (int level = 1; level <= ench.getMaxLevel(); level++) {
                    addUnique(results, enchantedBook(ench, level));
                }
            }
        }

        return results;
    }

    public static List<ItemStack> searchMaterials(String query) {
        // There is no blank check here, so an empty query returns every item material.
        String lower = query.toLowerCase(Locale.ROOT).trim();
        List<ItemStack> results = new ArrayList<>();
        for (Material mat : Material.values()) {
            if (!mat.isItem()) continue;
            String name = mat.name().toLowerCase(Locale.ROOT);
            if (name.contains(lower)) {
                results.add(new ItemStack(mat));
            }
        }
        return results;
    }

    private static void addAllPotionTypes(List<ItemStack> results, Material bottle, String filter) {
        for (PotionType type : PotionType.values()) {
            if (filter == null || matchesPotionType(type, filter)) {
                addUnique(results, potionStack(bottle, type));
            }
        }
    }

    private static ItemStack potionStack(Material bottle, PotionType type) {
        ItemStack stack = new ItemStack(bottle);
        ItemMeta meta = stack.getItemMeta();
        // Only a potion-capable meta gets a base type; any other meta leaves the plain stack.
        if (meta instanceof PotionMeta pm) {
            pm.setBasePotionType(type);
            stack.setItemMeta(pm);
        }
        return stack;
    }

    private static ItemStack enchantedBook(Enchantment ench, int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        if (meta instanceof EnchantmentStorageMeta esm) {
            // The true argument ignores the level restriction when the enchantment is stored.
            esm.addStoredEnchant(ench, level, true);
            book.setItemMeta(esm);
        }
        return book;
    }

    private static boolean isPotionMaterial(Material mat) {
        return mat == Material.POTION || mat == Material.SPLASH_POTION ||
                mat == Material.LINGERING_POTION || mat == Material.TIPPED_ARROW;
    }

    private static boolean matchesPotionType(PotionType type, String lower) {
        if (type == null) return false;
        String name = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        String key = type.getKey() != null
                ? type.getKey().getKey().toLowerCase(Locale.ROOT).replace('_', ' ')
                : name;
        // Matching works both ways: "swift" matches SWIFTNESS because the name contains the query,
        // and "swiftness potion" matches because the query contains the name.
        return name.contains(lower) || key.contains(lower) ||
                lower.contains(name) || lower.contains(key);
    }

    private static boolean matchesEnchantment(Enchantment ench, String lower) {
        String key = ench.getKey().getKey().toLowerCase(Locale.ROOT).replace('_', ' ');
        // full is the namespaced form such as minecraft:sharpness, so a query that includes the
        // namespace also matches.
        String full = ench.getKey().toString().toLowerCase(Locale.ROOT);
        return key.contains(lower) || full.contains(lower) || lower.contains(key);
    }

    private static void addUnique(List<ItemStack> results, ItemStack stack) {
        if (stack == null || stack.getType().isAir()) return;
        for (ItemStack existing : results) {
            // isSimilar compares type and meta but not amount, so a potion already added by the
            // material loop is not added again by the type loop.
            if (existing.isSimilar(stack)) return;
        }
        results.add(stack);
    }
}
