// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
