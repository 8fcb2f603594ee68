// Stand-in console (not a real server): plays a server with one player, Steve, for the plug-in in the
// jar given, reading lines from standard input until their end. See the README for its lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ServerConsole {

    private ServerConsole() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Server server = new Server(new File(args.length > 1 ? args[1] : "server"));
        server.setOutput(out::println);
        server.loadPlugin(new File(args[0]));
        Player player = new Player(server, "Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(server, player, line, out);
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
        server.shutdown();
    }

    private static void run(Server server, Player player, String line, PrintStream out) {
        String word = line.split(" ", 2)[0];
        String rest = line.substring(word.length()).trim();
        switch (word) {
            case "!console":
                server.dispatchCommand(server.getConsoleSender(), rest);
                break;
            case "!op":
                player.setOp(true);
                out.println(player.getName() + " is an operator");
                break;
            case "!perm":
                player.addPermission(rest);
                out.println(player.getName() + " has " + rest);
                break;
            case "!sign":
                String[] lines = Arrays.copyOf(rest.split("\\|", 4), 4);
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = lines[i] == null ? "" : lines[i];
                }
                // Each !sign line writes to a fresh Block, so no sign carries over to the next
                // line, whereas in Bukkit a sign's block stays in the world.
                Block block = new Block();
                SignChangeEvent sign = new SignChangeEvent(block, player, lines);
                server.getPluginManager().callEvent(sign);
                if (!sign.isCancelled()) {
                    Sign state = block.getState();
                    for (int i = 0; i < lines.length; i++) {
                        state.setLine(i, sign.getLine(i));
                    }
                    state.update();
                }
                for (String signLine : block.getState().getLines()) {
                    out.println("| " + signLine);
                }
                break;
            case "!click":
                if (player.getOpenInventory() == null) {
                    out.println("no inventory is open");
                    break;
                }
                InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(rest));
                server.getPluginManager().callEvent(click);
                out.println("click cancelled: " + click.isCancelled());
                break;
            case "!papi":
                out.println(PlaceholderAPI.setPlaceholders(player, rest));
                break;
            default:
                if (line.startsWith("/")) {
                    server.dispatchCommand(player, line.substring(1));
                    break;
                }
                // Chat goes to listeners synchronously, on the thread that reads standard input,
                // whereas Bukkit fires AsyncPlayerChatEvent for player chat off the main server
                // thread.
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, line);
                server.getPluginManager().callEvent(chat);
                if (!chat.isCancelled()) {
                    out.println("<" + player.getName() + "> " + chat.getMessage());
                }
        }
    }
}
