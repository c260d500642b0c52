// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

/** The server console: it holds every permission. */
public class ConsoleCommandSender implements CommandSender {
    /** Every message the console received. */
    public final List<String> messages = new ArrayList<>();
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.echo("[console] " + message);
    }

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public boolean isOp() { return true; }
}
