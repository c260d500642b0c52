package me.kai295.kaicore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 20: invisible victim / killer names obfuscated in death messages, menu slot 38. */
class InvisibilityQolTest extends HostTest {

    private static final String K = "\u00A7k", R = "\u00A7r";

    /**
     * Returns the death message after the listeners have seen the event; there are no drops.
     */
    private String death(Player victim, String message) {
        return fire(new PlayerDeathEvent(victim, new ArrayList<>(), message)).getDeathMessage();
    }

    @Test
    void hideWhenDyingObfuscatesAnInvisibleVictimOnly() {
        menu(admin);
        click(admin, 38, ClickType.RIGHT);
        assertTrue(savedConfig().getBoolean("invisibility-qol.hide-name-when-dying"));
        Player steve = host.join("Steve", false);
        steve.setKiller(admin);
        admin.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        // Only the killer is invisible here and only the victim option is on, so the message is
        // unchanged.
        assertEquals("Steve was slain by Admin", death(steve, "Steve was slain by Admin"));

        steve.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        assertEquals(K + "aaaaa" + R + " was slain by Admin", death(steve, "Steve was slain by Admin"));
    }

    @Test
    void hideWhenKillingObfuscatesEveryMentionOfAnInvisibleKiller() {
        menu(admin);
        click(admin, 38, ClickType.LEFT);
        assertTrue(savedConfig().getBoolean("invisibility-qol.hide-name-when-killing"));
        Player steve = host.join("Steve", false);
        steve.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        steve.setKiller(admin);
        // With the killer visible both mentions stay; once Admin is invisible, each occurrence,
        // including the possessive, is replaced.
        assertEquals("Steve was slain by Admin using Admin's Sword", death(steve, "Steve was slain by Admin using Admin's Sword"));

        admin.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        assertEquals("Steve was slain by " + K + "aaaaa" + R + " using " + K + "aaaaa" + R + "'s Sword",
                death(steve, "Steve was slain by Admin using Admin's Sword"));
    }
}
