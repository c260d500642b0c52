// Stand-in for a Paper server (no registry serves it): the host example, run from an empty server folder.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Loads the plug-in jar named on the command line, joins one op player and reads that player's
 * actions from standard input, one a line, advancing one tick after each:
 * <pre>
 * /command [args]   click raw-slot [left|right|shift_left|shift_right|drop|number_key n]
 * chat text         give MATERIAL [n]        tick [n]        show        stop
 * </pre>
 * It prints every message, action bar and broadcast the player receives and every console command.
 */
public final class HostExample {
    private HostExample() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar <host jar> <plug-in jar>");
            System.exit(2);
        }
        Host host = new Host();
        host.server.setEcho(System.out::println);
        host.start(new File(args[0]));
        Player player = host.join("Steve", true);
        host.tick(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] w = line.split(" ");
            try {
                switch (line.startsWith("/") ? "/" : w[0].toLowerCase(Locale.ROOT)) {
                    case "/" -> host.command(player, line);
                    case "click" -> {
                        Thread.sleep(260); // a person's pace: the menus drop clicks faster than about 250 ms
                        ClickType type = w.length > 2 ? ClickType.valueOf(w[2].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
                        host.click(player, Integer.parseInt(w[1]), type, w.length > 3 ? Integer.parseInt(w[3]) : -1);
                    }
                    case "chat" -> host.chat(player, line.substring(4).trim());
                    case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(w[1].toUpperCase(Locale.ROOT)),
                            w.length > 2 ? Integer.parseInt(w[2]) : 1));
                    case "tick" -> host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                    case "show" -> Host.show(player).forEach(System.out::println);
                    case "stop" -> {
                        host.stop();
                        return;
                    }
                    default -> System.out.println("unknown action: " + w[0]);
                }
            } catch (RuntimeException ex) {
                System.out.println("bad action: " + ex);
            }
            host.tick(1);
        }
        host.stop();
    }
}
