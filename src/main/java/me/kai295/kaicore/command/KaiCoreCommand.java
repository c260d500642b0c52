/*
 * Runs the kaicore command. A player gets a newly built main menu that is handed every feature
 * manager the plugin exposes, and any other sender gets an error message. Tab completion offers
 * nothing.
 */
package me.kai295.kaicore.command;

import java.util.List;

import me.kai295.kaicore.KaiCore;
import me.kai295.kaicore.ui.MainMenuGui;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /kaicore opens the main menu for a player. The permission is checked through plugin.yml.
 */
public class KaiCoreCommand implements CommandExecutor, TabCompleter {

    private final KaiCore plugin;

    public KaiCoreCommand(KaiCore plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The menu is an inventory that has to open on a player, so console and command-block
        // senders stop here. Returning true keeps Bukkit from also printing the command's usage
        // text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "[KaiCore] Only players can open the menu.");
            return true;
        }
        // A new menu object is built on each call.
        new MainMenuGui(plugin, plugin.getEasyRecipesManager(), plugin.getAntiXrayManager(), plugin.getMaceManager(),
                plugin.getPearlsManager(), plugin.getCrystalPvpManager(), plugin.getPotionBanManager(), plugin.getMinimapManager(),
                plugin.getDimensionsManager(), plugin.getInfiniteRestockManager(), plugin.getInvisibilityQolManager(),
                plugin.getCombatManager(), plugin.getEnchantLimitManager(), plugin.getSleepManager(),
                plugin.getTntMinecartsManager()).open(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list gives no suggestions at all, not even Bukkit's default list of player
        // names.
        return List.of();
    }
}
