/*
 * Turns configured emoji texts in chat into their emoji strings and runs the chat-based wizards
 * for adding and removing emojis. One async chat handler does the substitution first. It then
 * checks which plugin state set holds the player (naming, text, adding, removing) and takes the
 * message as that step's answer. Answers wait in the plugin's shared toAdd map under the fixed
 * keys 0 and 1 until they are written to the main config.
 */
package norviro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvents implements Listener
{
    private final NorviRo plugin;

    public ChatEvents(NorviRo instance)
    {
        plugin = instance;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e)
    {
        // Chat that another listener already cancelled is skipped, so neither substitution nor
        // wizard steps run on it.
        if(e.isCancelled())
            return;
        Player p = e.getPlayer();
        String message = e.getMessage();
        if(!plugin.emojiList.isEmpty())
        {
            for(String emoji : plugin.emojiList)
            {
                // The presence test, the split and the replace below all ignore case; the emoji
                // text is matched as plain text.
                if(message.toLowerCase().contains(emoji.toLowerCase()))
                {
                    String emojiName = plugin.getEmojiName(emoji);
                    // Access comes from the admin or all node, a per-emoji node built from the
                    // config name, or operator status.
                    if (p.hasPermission("emoji.admin") || p.hasPermission("emoji.all") || p.hasPermission("emoji.use." + emojiName) || p.isOp())
                    {
                        Pattern trigger = Pattern.compile(Pattern.quote(emoji), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        String[] split = trigger.split(message);
                        // split drops trailing empty pieces, so the array is empty only when the
                        // message is nothing but the emoji text. For a message of just ":smile:"
                        // the length is 0, and the else branch appends a reset instead of carried
                        // formatting.
                        if(split.length > 0)
                        {
                            // The formatting codes active just before the first occurrence are
                            // appended after the inserted emoji, so the text after it resumes that
                            // formatting.
                            String color = ChatColor.getLastColors(split[0]);
                            message = trigger.matcher(message).replaceAll(Matcher.quoteReplacement(plugin.getConfig().getString("emojis." + emojiName + ".emoji") + color));
                        }
                        else
                        {
                            message = trigger.matcher(message).replaceAll(Matcher.quoteReplacement(plugin.getConfig().getString("emojis." + emojiName + ".emoji") + ChatColor.RESET));
                        }
                    }
                }
            }
            // Hex and & translation is applied only to the event's text. The local message used by
            // the wizard steps below keeps its untranslated form.
            e.setMessage(color(plugin.hex(message)));
        }
        // Each wizard step cancels the event so the answer never reaches other players, and typing
        // cancel in any case leaves the step.
        if(plugin.naming.contains(p.getUniqueId()))
        {
            e.setCancelled(true);
            if(message.equalsIgnoreCase("cancel"))
            {
                p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("cancel-adding-emoji"))));
                plugin.naming.remove(p.getUniqueId());
                return;
            }
            // The name answer goes under key 0, and the player moves on to the text step.
            plugin.toAdd.put(0, message);
            plugin.naming.remove(p.getUniqueId());
            plugin.text.add(p.getUniqueId());
            p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("you-entered-message").replace("%text%", message))));
            for(String msg : plugin.getMessagesConfig().getStringList("add-emoji-prompt-text"))
            {
                p.sendMessage(color(plugin.hex(msg)));
            }
            return;
        }
        else if(plugin.text.contains(p.getUniqueId()))
        {
            e.setCancelled(true);
            if(message.equalsIgnoreCase("cancel"))
            {
                p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("cancel-adding-emoji"))));
                plugin.text.remove(p.getUniqueId());
                return;
            }
            plugin.toAdd.put(1, message);
            plugin.text.remove(p.getUniqueId());
            plugin.adding.add(p.getUniqueId());
            p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("you-entered-message").replace("%text%", message))));
            for(String msg : plugin.getMessagesConfig().getStringList("add-emoji-prompt-emoji"))
            {
                p.sendMessage(color(plugin.hex(msg)));
            }
            return;
        }
        else if(plugin.adding.contains(p.getUniqueId()))
        {
            // Both earlier answers must be present. Otherwise the state is cleared and the message
            // goes to chat uncancelled.
            if(plugin.toAdd.size() == 2)
            {
                e.setCancelled(true);
                if(message.equalsIgnoreCase("cancel"))
                {
                    p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("cancel-adding-emoji"))));
                    plugin.adding.remove(p.getUniqueId());
                    return;
                }
                // The name and text are written under emojis.<name> and saved, and the list is
                // rebuilt so the new entry matches the next message.
                plugin.getConfig().set("emojis." + plugin.toAdd.get(0) + ".text", plugin.toAdd.get(1));
                plugin.getConfig().set("emojis." + plugin.toAdd.get(0) + ".emoji", message);
                plugin.saveConfig();
                plugin.toAdd.clear();
                plugin.adding.remove(p.getUniqueId());
                plugin.updateEmojiList();
                p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("you-entered-message").replace("%text%", message))));
                for(String msg : plugin.getMessagesConfig().getStringList("emoji-has-been-added"))
                {
                    msg = msg.replace("%emoji%", message);
                    p.sendMessage(color(plugin.hex(msg)));
                }
            }
            else
            {
                plugin.toAdd.clear();
                plugin.adding.remove(p.getUniqueId());
            }
        }
        // This check sits outside the else chain above, so it still runs after an adding step that
        // did not return.
        if(plugin.removing.contains(p.getUniqueId()))
        {
            e.setCancelled(true);
            if(message.equalsIgnoreCase("cancel"))
            {
                p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("cancel-removing-emoji"))));
                plugin.removing.remove(p.getUniqueId());
                return;
            }
            // An empty lookup result means no emoji has that name. A match deletes the whole
            // emojis.<name> section by setting it to null.
            if(!plugin.getEmojiByName(message).equals(""))
            {
                plugin.getConfig().set("emojis." + message, null);
                plugin.saveConfig();
                plugin.removing.remove(p.getUniqueId());
                plugin.updateEmojiList();
                for(String msg : plugin.getMessagesConfig().getStringList("emoji-has-been-removed"))
                {
                    msg = msg.replace("%emoji%", message);
                    p.sendMessage(color(plugin.hex(msg)));
                }
            }
            else
            {
                p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("remove-command-invalid"))));
                plugin.removing.remove(p.getUniqueId());
            }
        }
    }

    /**
     * Every & becomes the section sign that Minecraft reads as a formatting prefix, including
     * ampersands not followed by a code.
     */
    public static String color(String message)
    {
        return message.replace("&", "§");
    }
}
