/*
 * Tests the potion ban screen reached from menu slot 40. ban() finds an effect's icon by the
 * effect key stored on it and clicks it: a left click bans level 1 and a right click bans level 2.
 * The throw, launch and dispense helpers each return whether the plugin refused the action. Other
 * tests cover the close button, and check that splash and cloud hits remove only banned effects
 * one tick later.
 */
package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 8: potion ban. */
class PotionBanTest extends HostTest {

    /** Menu slot 40, then the effect's icon in the potion ban GUI. */
    private void ban(String effect, ClickType click) {
        menu(admin);
        click(admin, 40, ClickType.LEFT);
        Inventory top = admin.getOpenInventory().getTopInventory();
        // The icon is matched by the string in its persistent data under the manager's effect key,
        // not by its slot, so it does not depend on the layout.
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack s = top.getItem(i);
            // The key is compared with the namespaced form, for example "minecraft:poison" for the
            // argument "poison".
            if (s != null && ("minecraft:" + effect).equals(s.getItemMeta().getPersistentDataContainer()
                    .get(plugin.getPotionBanManager().getEffectKey(), PersistentDataType.STRING))) {
                click(admin, i, click);
                return;
            }
        }
        // If no slot holds a matching icon, the test fails instead of passing without a click.
        fail(effect + " not in the potion ban GUI");
    }

    /**
     * Builds a potion of the given item kind (drinkable, splash or lingering) with only a base
     * type set.
     */
    private static ItemStack potion(Material type, PotionType base) {
        ItemStack s = new ItemStack(type);
        PotionMeta m = (PotionMeta) s.getItemMeta();
        m.setBasePotionType(base);
        s.setItemMeta(m);
        return s;
    }

    private boolean use(ItemStack item, EquipmentSlot hand) {
        admin.getInventory().setItem(hand, item);
        return interact(admin, Action.RIGHT_CLICK_AIR, item, hand);
    }

    private boolean launch(ItemStack item) {
        ThrownPotion thrown = new ThrownPotion(item);
        thrown.setShooter(admin);
        return fire(new ProjectileLaunchEvent(thrown)).isCancelled();
    }

    /**
     * The event's dispensed item is always an arrow, and the dispenser also holds the potion. The
     * result in the level-two test changes only with which potion is loaded, so the plugin's
     * outcome depends on the dispenser's contents.
     */
    private boolean dispense(ItemStack held) {
        Block block = host.world.getBlockAt(5, 64, 5);
        block.setType(Material.DISPENSER);
        ((Dispenser) block.getState()).getInventory().addItem(new ItemStack(Material.ARROW), held);
        return fire(new BlockDispenseEvent(block, new ItemStack(Material.ARROW), new Vector(0, 0, 1))).isCancelled();
    }

    @Test
    void levelOneBanFromTheMenuStopsThrows() {
        ban("poison", ClickType.LEFT);
        // A left click writes level1 under the namespaced effect key in the saved config.
        assertTrue(savedConfig().getBoolean("potion-ban.minecraft:poison.level1"));

        ItemStack splash = potion(Material.SPLASH_POTION, PotionType.POISON);
        assertTrue(use(splash, EquipmentSlot.HAND));
        assertEquals("[KaiCore] You can't throw that potion.", lastMessage(admin));
        assertTrue(launch(splash));
    }

    @Test
    void levelTwoBanStopsOnlyStrongThrowablesAndTheirDispensers() {
        // A right click sets level 2 only; level1 stays false.
        ban("poison", ClickType.RIGHT);
        assertFalse(savedConfig().getBoolean("potion-ban.minecraft:poison.level1"));
        assertTrue(savedConfig().getBoolean("potion-ban.minecraft:poison.level2"));

        // A level-two ban leaves plain poison alone, both thrown and launched.
        assertFalse(use(potion(Material.SPLASH_POTION, PotionType.POISON), EquipmentSlot.HAND));
        assertFalse(launch(potion(Material.SPLASH_POTION, PotionType.POISON)));
        // A strong potion is allowed when it is a drinkable one, because only throwables are
        // checked.
        assertFalse(use(potion(Material.POTION, PotionType.STRONG_POISON), EquipmentSlot.HAND));
        // A lingering strong potion is refused even from the off hand.
        assertTrue(use(potion(Material.LINGERING_POTION, PotionType.STRONG_POISON), EquipmentSlot.OFF_HAND));
        assertTrue(launch(potion(Material.SPLASH_POTION, PotionType.STRONG_POISON)));

        // The same rule applies to a dispenser: plain splash poison fires, strong splash poison is
        // stopped.
        assertFalse(dispense(potion(Material.SPLASH_POTION, PotionType.POISON)));
        assertTrue(dispense(potion(Material.SPLASH_POTION, PotionType.STRONG_POISON)));
    }

    @Test
    void closeButtonClosesTheMenu() {
        menu(admin);
        click(admin, 40, ClickType.LEFT);
        // Slot 49 closes the screen; CRAFTING as the top type means only the player's own
        // inventory view is open.
        click(admin, 49, ClickType.LEFT);
        assertEquals(InventoryType.CRAFTING, admin.getOpenInventory().getTopInventory().getType());
    }

    @Test
    void splashAndCloudStripOnlyBannedEffects() {
        ban("speed", ClickType.LEFT);

        ItemStack splash = potion(Material.SPLASH_POTION, PotionType.SWIFTNESS);
        PotionMeta m = (PotionMeta) splash.getItemMeta();
        // A custom Strength effect is added to a Swiftness splash, so the splash carries one
        // banned and one allowed effect.
        m.addCustomEffect(new PotionEffect(PotionEffectType.STRENGTH, 200, 0), true);
        splash.setItemMeta(m);
        // The hit map is copied into a HashMap because Map.of gives an immutable map.
        Map<LivingEntity, Double> hit = new HashMap<>(Map.of(admin, 1.0));
        fire(new PotionSplashEvent(new ThrownPotion(splash), hit));
        applied(PotionEffectType.SPEED, PotionEffectType.STRENGTH);

        AreaEffectCloud cloud = new AreaEffectCloud();
        cloud.setSource(admin);
        cloud.setBasePotionType(PotionType.SWIFTNESS);
        cloud.addCustomEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 0), true);
        // The affected list is likewise a mutable ArrayList.
        fire(new AreaEffectCloudApplyEvent(cloud, new ArrayList<>(List.<LivingEntity>of(admin))));
        applied(PotionEffectType.SPEED, PotionEffectType.WEAKNESS);
    }

    /** The game applies both effects after the event; a tick later only the allowed one is left. */
    private void applied(PotionEffectType banned, PotionEffectType allowed) {
        admin.addPotionEffect(new PotionEffect(banned, 200, 0));
        admin.addPotionEffect(new PotionEffect(allowed, 200, 0));
        host.tick(1);
        assertFalse(admin.hasPotionEffect(banned));
        assertTrue(admin.hasPotionEffect(allowed));
    }
}
