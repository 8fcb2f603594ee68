/*
 * Checks the NorviRo plug-in from outside: each test gets a fresh temporary folder and Server,
 * then sends it commands from the console or a player, chat, sign and inventory-click events, and
 * PlaceholderAPI text. It compares exact colour-coded replies, config.yml as saved on disk, and
 * the plug-in's fields. The helpers run and since record a sender's message count before an action
 * and return only the messages added after it. The helpers chat and click fire an event through
 * the plugin manager and return it, so a test can read the rewritten text or the cancelled flag.
 */
package norviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from target/classes into the stand-in server, in a fresh server folder, as the
 * console does with the jar, and drives it through commands, events and placeholders.
 */
class NorviRoTest {

    /**
     * Exact replies in the section-sign form the plug-in sends; a player without rights gets
     * NO_PERMISSION for every subcommand except reload, which answers UNKNOWN.
     */
    static final String NO_PERMISSION = "§cYou do not have permission to do that.";
    static final String UNKNOWN = "§cUnknown command. Type §e/emoji help §cfor help.";
    static final String NO_SUCH_EMOJI = "§cThere is no emoji by that name.";

    /**
     * JUnit makes a new empty directory for each test, so every test starts from freshly written
     * default files and edits never carry over.
     */
    @TempDir
    File folder;
    Server server;
    NorviRo plugin;
    CommandSender console;
    Player player;

    @BeforeEach
    void start() throws Exception {
        // The Server constructor also installs itself as Bukkit's static server, so it has to
        // exist before the plug-in is loaded.
        server = new Server(folder);
        // Reads plugin.yml from the compiled classes, registers the emoji command and enables the
        // plug-in, which writes its files under plugins/NorviRo in the temporary folder.
        plugin = (NorviRo) server.loadPlugin(new File("target/classes"));
        console = server.getConsoleSender();
        // The player starts without op or permissions; each test grants what it needs.
        player = new Player(server, "Steve");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    File data(String name) {
        return new File(folder, "plugins/NorviRo/" + name);
    }

    /** Runs the command line as the sender and gives the messages it received meanwhile. */
    List<String> run(CommandSender sender, String commandLine) {
        // Counting first keeps messages from earlier steps out of the result.
        int before = sender.getMessages().size();
        server.dispatchCommand(sender, commandLine);
        return since(sender, before);
    }

    List<String> since(CommandSender sender, int before) {
        // A copy, because subList is a live view of the sender's growing message list.
        return new ArrayList<>(sender.getMessages().subList(before, sender.getMessages().size()));
    }

    AsyncPlayerChatEvent chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        server.getPluginManager().callEvent(event);
        return event;
    }

    InventoryClickEvent click(int slot) {
        // Clicks in whatever view the player has open, so a menu must be opened first.
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        server.getPluginManager().callEvent(event);
        return event;
    }

    String lastMessage() {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    @Test
    void startWritesTheDefaultFilesAndWiresEveryPart() {
        for (String name : new String[] {"config.yml", "messages.yml", "menu.yml"}) {
            assertTrue(data(name).isFile(), name);
        }
        // Triggers in config.yml order; the second one, <3, belongs to the emoji named heart.
        assertEquals(Arrays.asList(":smile:", "<3", ":thumbsup:", ":fire:"), plugin.emojiList);
        assertEquals(5, plugin.control.size());
        assertEquals("§6--- NorviRo ---", run(console, "emoji help").get(0));
        player.setOp(true);
        // Op alone is enough for chat replacement, without any emoji.use node.
        assertEquals("hi 😀", chat("hi :smile:").getMessage());
        assertEquals("😀", PlaceholderAPI.setPlaceholders(player, "%emoji_smile%"));
    }

    @Test
    void chatTurnsThePermittedTriggersIntoEmojiAndCarriesTheColour() {
        player.addPermission("emoji.use.smile");
        // Only emoji.use.smile is granted, so <3 stays as typed; after 😀 the colour in force
        // before it (§c) is put back, so the rest of the line stays red.
        assertEquals("§chi 😀§c there <3", chat("§chi :smile: there <3").getMessage());
        // With no colour before the trigger, §r follows the emoji instead.
        assertEquals("😀§r", chat(":smile:").getMessage());
    }

    @Test
    void signLinesGetTheirEmoji() {
        player.setOp(true);
        run(console, "emoji add plus +1 👍");
        SignChangeEvent sign = new SignChangeEvent(new Block(), player, new String[] {"§cwell done +1", "<3 &ayou", "", ""});
        server.getPluginManager().callEvent(sign);
        assertEquals(Arrays.asList("§cwell done 👍§c", "❤ §ayou", "", ""), Arrays.asList(sign.getLines()));
    }

    @Test
    void emojiOpensTheMenuForAPlayerAndSendsTheHelpToTheConsole() {
        player.addPermission("emoji.menu");
        run(player, "emoji");
        Inventory menu = player.getOpenInventory().getTopInventory();
        assertEquals("§8Emoji control menu", player.getOpenInventory().getTitle());
        // Three rows of nine; the server rejects sizes that aren't a multiple of 9 up to 54.
        assertEquals(27, menu.getSize());
        assertEquals("§aAdd an emoji", menu.getItem(10).getItemMeta().getDisplayName());
        assertEquals("§4Close", menu.getItem(22).getItemMeta().getDisplayName());
        // The console gets the eight help lines instead of a menu.
        assertEquals(8, run(console, "emoji").size());
    }

    @Test
    void listPagesByTheConfiguredLength() {
        // Set in memory without saving; the list command reads it on each call, so with 3 per page
        // the four defaults span two pages.
        plugin.getConfig().set("list-command-pagelength", 3);
        assertEquals(Arrays.asList("§6--- Emojis, page 1 ---", "§esmile§7: §f😀 §7(:smile:)", "§eheart§7: §f❤ §7(<3)",
                "§ethumbsup§7: §f👍 §7(:thumbsup:)", "§6--- End of page 1 ---"), run(console, "emoji list"));
        // The new emoji goes after fire as the fifth entry, the second on page 2, and its trigger
        // is listed exactly as given.
        run(console, "emoji add cash $1\\z 💲");
        assertEquals(Arrays.asList("§6--- Emojis, page 2 ---", "§efire§7: §f🔥 §7(:fire:)", "§ecash§7: §f💲 §7($1\\z)",
                "§6--- End of page 2 ---"), run(console, "emoji list 2"));
    }

    @Test
    void reloadPicksUpEditedFilesAndRebuildsTheListAndMenu() throws Exception {
        // Files are edited on disk before the reload, so only what reload reads back can change
        // behaviour.
        edit("messages.yml", "NorviRo files reloaded.", "Reloaded again.");
        edit("config.yml", "':smile:'", "':grin:'");
        edit("menu.yml", "&eList the emojis", "&eShow all");
        assertEquals(Arrays.asList("§aReloaded again."), run(console, "emoji reload"));
        player.setOp(true);
        // The default emoji named smile now fires on :grin:, so :smile: stays as typed.
        assertEquals(":smile: 😀", chat(":smile: :grin:").getMessage());
        run(player, "emoji");
        assertEquals("§eShow all", player.getOpenInventory().getTopInventory().getItem(14).getItemMeta().getDisplayName());
        click(14);
        assertEquals("§esmile§7: §f😀 §7(:grin:)", player.getMessages().get(1));
    }

    /**
     * Plain text replacement in UTF-8; if from is absent the file is written back unchanged and
     * only later assertions fail.
     */
    void edit(String name, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
        Files.write(data(name).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void checkAddAndRemoveWorkOnConfigYml() {
        assertEquals(Arrays.asList("§aThe emoji §f😀 §ais configured."), run(console, "emoji check 😀"));
        assertEquals(Arrays.asList("§cThe emoji §f🎉 §cis not configured."), run(console, "emoji check 🎉"));
        assertEquals(Arrays.asList("§aThe emoji §f🎉 §ahas been added."), run(console, "emoji add party :party: 🎉"));
        // Adding saves config.yml at once, under emojis.<name>.emoji.
        assertEquals("🎉", YamlConfiguration.loadConfiguration(data("config.yml")).getString("emojis.party.emoji"));
        player.setOp(true);
        assertEquals("let's 🎉", chat("let's :party:").getMessage());
        assertEquals(Arrays.asList("§aThe emoji §fparty §ahas been removed."), run(console, "emoji remove party"));
        assertFalse(YamlConfiguration.loadConfiguration(data("config.yml")).contains("emojis.party"));
        assertEquals("let's :party:", chat("let's :party:").getMessage());
    }

    /** Opens the menu, clicks the slot, checks that the click was cancelled and gives the messages sent. */
    List<String> press(int slot) {
        // Reopens the menu for every press, so the cooldown has to be off when one test presses
        // several times.
        run(player, "emoji");
        int before = player.getMessages().size();
        assertTrue(click(slot).isCancelled(), "slot " + slot);
        return since(player, before);
    }

    @Test
    void menuButtonsRunTheirJobsAndEveryClickIsCancelled() {
        player.setOp(true);
        // Set in memory only; without it the second press would be refused by the cooldown.
        plugin.getConfig().set("control-menu-cooldown", false);
        assertEquals(Arrays.asList("§eType the name of the new emoji in chat, or §ccancel§e."), press(10));
        assertTrue(plugin.naming.contains(player.getUniqueId()));
        assertEquals(Arrays.asList("§eType the name of the emoji to remove, or §ccancel§e."), press(12));
        assertTrue(plugin.removing.contains(player.getUniqueId()));
        // The list and help buttons send exactly what the matching console commands send.
        assertEquals(run(console, "emoji list"), press(14));
        assertEquals(run(console, "emoji help"), press(16));
        // The close button sends nothing and leaves the player with no open view.
        assertEquals(Arrays.asList(), press(22));
        assertNull(player.getOpenInventory());
        // Slot 0 holds no button: the click is still cancelled and the menu stays open.
        assertEquals(Arrays.asList(), press(0));
        assertNotNull(player.getOpenInventory());
    }

    @Test
    void wizardsAddAndRemoveAnEmojiThroughChat() {
        player.setOp(true);
        plugin.naming.add(player.getUniqueId());
        // The answers are name, trigger and emoji in that order, and each of those chat events is
        // cancelled.
        for (String answer : new String[] {"party", ":party:", "🎉"}) {
            assertTrue(chat(answer).isCancelled());
        }
        assertEquals("§aThe emoji §f🎉 §ahas been added.", lastMessage());
        assertEquals(":party:", YamlConfiguration.loadConfiguration(data("config.yml")).getString("emojis.party.text"));
        // The remove wizard needs only the name.
        plugin.removing.add(player.getUniqueId());
        chat("party");
        assertEquals("§aThe emoji §fparty §ahas been removed.", lastMessage());
        assertFalse(YamlConfiguration.loadConfiguration(data("config.yml")).contains("emojis.party"));
    }

    @Test
    void placeholderGivesTheConfiguredEmoji() {
        run(console, "emoji add party :party: 🎉");
        // heart is the default name of the <3 emoji; party exists only because of the add above.
        assertEquals("I ❤ it 🎉", PlaceholderAPI.setPlaceholders(player, "I %emoji_heart% it %emoji_party%"));
    }

    @Test
    void withoutPermissionChatStaysAsTypedAndCommandsAreDenied() {
        assertEquals("hi :smile:", chat("hi :smile:").getMessage());
        for (String command : new String[] {"emoji", "emoji list", "emoji help", "emoji check", "emoji add", "emoji remove",
                "emoji list 2", "emoji check 😀", "emoji remove smile", "emoji add a", "emoji add a b", "emoji add a b c"}) {
            assertEquals(Arrays.asList(NO_PERMISSION), run(player, command), command);
        }
        // A player without rights is told reload is unknown rather than refused.
        assertEquals(Arrays.asList(UNKNOWN), run(player, "emoji reload"));
        assertTrue(plugin.emojiList.contains(":smile:"));
        player.setOp(true);
        assertEquals("§6--- Emojis, page 1 ---", run(player, "emoji list").get(0));
        assertEquals(Arrays.asList("§aNorviRo files reloaded."), run(player, "emoji reload"));
    }

    @Test
    void theCooldownRefusesASecondOpenWithItsMessage() {
        player.setOp(true);
        run(player, "emoji");
        player.closeInventory();
        // The remaining time depends on timing, so any digit from 0 to 5 is accepted.
        assertTrue(run(player, "emoji").get(0).matches("§cWait [0-5] more seconds before opening the menu again\\."));
        assertNull(player.getOpenInventory());
    }

    @Test
    void wizardStepsCancelAndRemovalsRefuseUnknownNames() {
        player.setOp(true);
        plugin.naming.add(player.getUniqueId());
        chat("party");
        chat(":party:");
        // Cancel typed in capitals at the emoji step still cancels and must leave the player out
        // of adding.
        chat("CANCEL");
        assertEquals("§cAdding the emoji was cancelled.", lastMessage());
        assertFalse(plugin.adding.contains(player.getUniqueId()));
        plugin.removing.add(player.getUniqueId());
        chat("cancel");
        assertEquals("§cRemoving the emoji was cancelled.", lastMessage());
        plugin.removing.add(player.getUniqueId());
        // An unknown name ends the remove wizard with NO_SUCH_EMOJI instead of asking again.
        chat("nope");
        assertEquals(NO_SUCH_EMOJI, lastMessage());
        assertFalse(plugin.removing.contains(player.getUniqueId()));
        assertEquals(Arrays.asList(NO_SUCH_EMOJI), run(console, "emoji remove nope"));
        // The cancelled add saved nothing.
        assertFalse(YamlConfiguration.loadConfiguration(data("config.yml")).contains("emojis.party"));
    }

    @Test
    void badArgumentsGetTheirReplies() {
        // A non-numeric page gives an empty line before the unknown-command reply.
        assertEquals(Arrays.asList("", UNKNOWN), run(console, "emoji list two"));
        assertEquals(Arrays.asList(UNKNOWN), run(console, "emoji bogus"));
        assertEquals(Arrays.asList("§eUse: §f/emoji add <name> <text> <emoji>"), run(console, "emoji add a b"));
        // Four arguments get the usage line from plugin.yml, which the command prints when its
        // executor returns false.
        assertEquals(Arrays.asList("/emoji [list [page] | help | reload | check <emoji> | add <name> <text> <emoji> | remove <name>]"),
                run(console, "emoji add a b c d"));
    }

    @Test
    void hexColoursBecomeTheirSectionForm() {
        player.setOp(true);
        // #ff00A0 becomes §x followed by each hex digit in lower case behind its own section sign,
        // and &a becomes §a.
        assertEquals("§x§f§f§0§0§a§0hi §a!", chat("#ff00A0hi &a!").getMessage());
        assertTrue(plugin.canUseHex());
    }
}
