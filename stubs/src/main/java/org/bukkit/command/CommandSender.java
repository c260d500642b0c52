// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();
}
