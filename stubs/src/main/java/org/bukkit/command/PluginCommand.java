// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command that plugin.yml declares, run by the executor its plug-in sets. */
public class PluginCommand extends Command {
    private final Plugin owner;
    private final String permission;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner, String permission, String usage) {
        super(name);
        this.owner = owner;
        this.permission = permission;
        this.usage = usage;
    }

    public Plugin getPlugin() { return owner; }

    public String getPermission() { return permission; }

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public TabCompleter getTabCompleter() { return completer; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; a false answer sends the usage from plugin.yml. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && usage != null) sender.sendMessage(usage.replace("<command>", label));
        return ok;
    }
}
