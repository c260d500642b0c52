package me.kai295.kaicore.invisibility;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.potion.PotionEffectType;

public final class InvisibilityQolListener implements Listener {

    // Legacy formatting codes for obfuscated text and reset
    private static final String OBFUSCATED_PREFIX = "\u00A7k";
    private static final String RESET = "\u00A7r";

    private final InvisibilityQolManager manager;

    public InvisibilityQolListener(InvisibilityQolManager manager) {
        this.manager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {
        // With both options off nothing can change, so the message is left as it is.
        if (!manager.isHideNameWhenDying() && !manager.isHideNameWhenKilling()) return;

        String msg = event.getDeathMessage();
        // A null or blank message has no name to hide.
        if (msg == null || msg.isBlank()) return;

        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Hide the victim's name if the victim is invisible
        if (manager.isHideNameWhenDying() && isInvisible(victim)) {
            msg = obfuscateVictim(msg, victim);
        }

        // Hide the killer's name if the killer is invisible
        if (killer != null && manager.isHideNameWhenKilling() && isInvisible(killer)) {
            // The killer pass runs on the message already edited for the victim.
            msg = obfuscateKiller(msg, killer);
        }

        event.setDeathMessage(msg);
    }

    private static boolean isInvisible(Player p) {
        return p != null && p.hasPotionEffect(PotionEffectType.INVISIBILITY);
    }

    private static String obfuscateVictim(String msg, Player victim) {
        for (String nameVariant : nameVariants(victim)) {
            if (nameVariant == null || nameVariant.isBlank()) continue;
            // A variant at the very start of the message is preferred over one elsewhere; the
            // first variant in set order that matches there wins.
            if (!msg.startsWith(nameVariant)) continue;
            String rest = msg.substring(nameVariant.length());
            // The filler keeps the name's length: a five-character name becomes the prefix, five
            // letters 'a' and the reset code.
            String obfuscated = obf(nameVariant.length());
            return obfuscated + rest;
        }
        // Otherwise replace only the first occurrence of a name anywhere in the message
        for (String nameVariant : nameVariants(victim)) {
            if (nameVariant == null || nameVariant.isBlank()) continue;
            String replaced = replaceFirstLiteral(msg, nameVariant, obf(nameVariant.length()));
            if (!replaced.equals(msg)) return replaced;
        }
        return replaceFirstLiteral(msg, victim.getName(), obf(victim.getName().length()));
    }

    private static String obfuscateKiller(String msg, Player killer) {
        // Replace every whole occurrence of the killer's names
        for (String nameVariant : nameVariants(killer)) {
            if (nameVariant == null || nameVariant.isBlank()) continue;
            // Variants are replaced in set order, login name first, each pass working on the
            // output of the one before.
            msg = replaceAllLiteral(msg, nameVariant, obf(nameVariant.length()));
        }
        return replaceAllLiteral(msg, killer.getName(), obf(killer.getName().length()));
    }

    private static Set<String> nameVariants(Player p) {
        // The LinkedHashSet drops a display or custom name equal to the login name and keeps the
        // order login, display, custom.
        Set<String> set = new LinkedHashSet<>();
        set.add(p.getName());
        // Any throwable from getDisplayName or getCustomName is swallowed, so that form is just
        // left out of the set.
        try {
            String display = p.getDisplayName();
            if (display != null) set.add(display);
        } catch (Throwable ignored) {
        }
        try {
            String custom = p.getCustomName();
            if (custom != null) set.add(custom);
        } catch (Throwable ignored) {
        }
        return set;
    }

    private static String obf(int length) {
        if (length <= 0) {
            // A length of zero or less still gives six filler letters, so obf(0) returns the
            // prefix, 'aaaaaa' and the reset code.
            length = 6;
        }
        return OBFUSCATED_PREFIX + "a".repeat(length) + RESET;
    }

    private static String replaceFirstLiteral(String input, String needle, String replacement) {
        // Pattern.quote and Matcher.quoteReplacement make the needle and the replacement literal,
        // so a name with dots or a dollar sign is matched and inserted as written.
        return input.replaceFirst(Pattern.quote(needle), Matcher.quoteReplacement(replacement));
    }

    private static String replaceAllLiteral(String input, String needle, String replacement) {
        // Only whole names: no name letter may stand right before or after, though a colour code
        // may, so a name inside a longer name or word is left alone.
        return input.replaceAll("(?<!(?<!\u00A7)\\w)" + Pattern.quote(needle) + "(?!\\w)", Matcher.quoteReplacement(replacement));
    }
}
