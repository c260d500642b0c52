/*
 * Opens or closes the End through the dimensions manager, saves the new setting straight away and
 * echoes the resulting state. Any other argument, or none, leaves the setting as it is and prints
 * a usage line showing the current state. Tab completion suggests the two keywords.
 */
package me.kai295.kaicore.dimensions;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /end open and /end close set whether the End may be entered and save it at once.
 */
public class EndCommand implements CommandExecutor, TabCompleter
{
    private final DimensionsManager dimensions;

    public EndCommand(final DimensionsManager dimensions) { this.dimensions = dimensions; }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args)
    {
        // Matching ignores case, so OPEN behaves like open. Arguments after the first are ignored.
        if (args.length > 0 && (args[0].equalsIgnoreCase("open") || args[0].equalsIgnoreCase("close")))
        {
            // Only open compares true here, so close stores false.
            this.dimensions.setEndAllowed(args[0].equalsIgnoreCase("open"));
            this.dimensions.save();
            // The reply reads the state back from the manager after the save rather than echoing
            // the argument.
            sender.sendMessage(ChatColor.AQUA + "[KaiCore] End "
                    + (this.dimensions.isEndAllowed() ? (ChatColor.GREEN + "enabled") : (ChatColor.RED + "disabled"))
                    + ChatColor.YELLOW + ".");
            return true;
        }
        // The label is the alias the sender actually typed, so the usage line matches what they
        // used.
        sender.sendMessage(ChatColor.YELLOW + "[KaiCore] Usage: /" + label + " <open|close>. The End is currently "
                + (this.dimensions.isEndAllowed() ? (ChatColor.GREEN + "open") : (ChatColor.RED + "closed"))
                + ChatColor.YELLOW + ".");
        return true;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args)
    {
        if (args.length != 1) return List.of();
        // The partial word is lower-cased first, so OP still suggests open. An empty partial
        // matches both words.
        return Stream.of("open", "close").filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT))).toList();
    }
}
