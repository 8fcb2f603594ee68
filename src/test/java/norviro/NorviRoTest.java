package norviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from target/classes into the stand-in server, in a fresh server folder, as the
 * console does with the jar.
 */
class NorviRoTest {

    @TempDir
    File folder;
    Server server;
    NorviRo plugin;
    CommandSender console;
    Player player;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        plugin = (NorviRo) server.loadPlugin(new File("target/classes"));
        console = server.getConsoleSender();
        player = new Player(server, "Steve");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    AsyncPlayerChatEvent chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void startWritesTheDefaultFilesAndWiresEveryPart() {
        for (String name : new String[] {"config.yml", "messages.yml", "menu.yml"}) {
            assertTrue(new File(folder, "plugins/NorviRo/" + name).isFile(), name);
        }
        assertEquals(Arrays.asList(":smile:", "<3", ":thumbsup:", ":fire:"), plugin.emojiList);
        assertEquals(5, plugin.control.size());
        server.dispatchCommand(console, "emoji help");
        assertEquals("§6--- NorviRo ---", console.getMessages().get(0));
        player.setOp(true);
        assertEquals("hi 😀", chat("hi :smile:").getMessage());
        assertEquals("😀", PlaceholderAPI.setPlaceholders(player, "%emoji_smile%"));
    }
}
