/*
 * Handles the emoji command by branching first on the number of arguments and then on the first
 * argument, to open the control menu or to list, help, reload, check, add or remove emojis. Each
 * branch checks its own permission nodes, where operators and emoji.admin always pass. Replies
 * come from the messages config, passed through the plugin's hex translation and the local & to §
 * conversion. Adding and removing edit the emojis section of the main config, save it and rebuild
 * the plugin's emoji list so chat substitution sees the change at once. Opening the menu can be
 * rate-limited per player through a cooldown map held in this executor.
 */
package norviro;

import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Comando implements CommandExecutor
{
    private final NorviRo plugin;

    public Comando(NorviRo instance)
    {
        plugin = instance;
    }

    /**
     * Maps a player name to the time in milliseconds when that player last opened the control
     * menu. Entries live only in memory and are keyed by name, not UUID.
     */
    private final HashMap<String, Long> cooldowns = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Only the emoji command is handled; any other command gets false.
        if(cmd.getName().equalsIgnoreCase("emoji"))
        {
            if(args.length == 0)
            {
                // With no arguments, players get the control menu. Other senders, such as the
                // console, get the help text, since a menu needs a player to open for.
                if(sender instanceof Player)
                {
                    final Player p = (Player) sender;
                    //controlmenu
                    if(p.hasPermission("emoji.admin") || p.hasPermission("emoji.menu") || p.hasPermission("emoji.menu.*") || p.isOp())
                    {
                        // The cooldown is consulted only while control-menu-cooldown is true. With
                        // it off, no timestamps are stored at all.
                        if(plugin.getConfig().getBoolean("control-menu-cooldown"))
                        {
                            if(cooldowns.containsKey(p.getName()))
                            {
                                int cooldownTime = plugin.getConfig().getInt("controlmenu-cooldown-time");
                                long timeLeft;
                                // Example: with controlmenu-cooldown-time 10 and 3500 ms since the
                                // last open, 3500 is at most 10000. So timeLeft becomes 6500, and
                                // the message shows 6 because integer division drops the fraction.
                                long time = System.currentTimeMillis() - cooldowns.get(p.getName());
                                if (time <= cooldownTime * 1000L)
                                {
                                    timeLeft = (cooldownTime * 1000) - time;
                                    if(plugin.getConfig().getBoolean("control-menu-cooldown-message"))
                                    {
                                        // replaceAll reads the placeholder as a regex, which
                                        // matches literally here since it has no special
                                        // characters. Seconds are rounded down, so the final
                                        // second shows 0.
                                        p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("control-menu-cooldown").replaceAll("%time_left%", (timeLeft / 1000) + ""))));
                                    }
                                    return true;
                                }
                                else
                                {
                                    // An expired entry is dropped here, and a fresh timestamp
                                    // replaces it once the menu opens below.
                                    cooldowns.remove(p.getName());
                                }
                            }
                        }
                        plugin.openControlMenu(p);
                        if(plugin.getConfig().getBoolean("control-menu-cooldown"))
                        {
                            // The stamp is taken after opening, so the wait counts from the latest
                            // successful open, not from refused attempts.
                            cooldowns.put(p.getName(), System.currentTimeMillis());
                        }
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else
                {
                    for(String msg : plugin.getMessagesConfig().getStringList("emoji-help-command"))
                    {
                        sender.sendMessage(color(plugin.hex(msg)));
                    }
                    return true;
                }
            }
            else if(args.length == 1)
            {
                // With one argument, add, remove and check only reply with a usage hint, because
                // they need further values.
                if(args[0].equalsIgnoreCase("list"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.list") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        // Page 1 is used when no page number is given.
                        plugin.listEmojis(sender, 1);
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }

                }
                else if(args[0].equalsIgnoreCase("help"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.help") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        for(String msg : plugin.getMessagesConfig().getStringList("emoji-help-command"))
                        {
                            sender.sendMessage(color(plugin.hex(msg)));
                        }
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("reload"))
                {
                    // Unlike the other subcommands, emoji.menu.* does not grant reload. Denied
                    // senders get the unknown-command text instead of the no-permission one.
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.reload") || sender.isOp())
                    {
                        // The main, messages and menu configs reload in turn, and the emoji list
                        // and menu items are rebuilt from them. The confirmation is read after the
                        // messages reload, so it comes from the new file, and it skips hex
                        // translation.
                        plugin.reloadConfig();
                        plugin.reloadMessagesConfig();
                        plugin.reloadMenuConfig();
                        plugin.updateEmojiList();
                        plugin.control.clear();
                        plugin.loadControlMenu();
                        sender.sendMessage(color(plugin.getMessagesConfig().getString("emoji-reload-message")));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("unknown-command"))));
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("add"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.add") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("add-command-suggest"))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("remove"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.remove") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("remove-command-suggest"))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("check"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.check") || sender.isOp())
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("check-command-suggest"))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else
                {
                    sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("unknown-command"))));
                    return true;
                }
            }
            else if(args.length == 2)
            {
                if(args[0].equalsIgnoreCase("check"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.check") || sender.isOp())
                    {
                        String emoji = args[1];
                        // The given string is looked up as an emoji value, and an empty result
                        // means no configured emoji uses it. Both branches return, so control
                        // never falls into the remove test below despite the missing else.
                        if(!plugin.getEmojiNameWithUnicode(emoji).equals(""))
                            sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("check-emoji-exists").replace("%emoji%", emoji))));
                        else
                            sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("check-emoji-doesent-exists").replace("%emoji%", emoji))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                if(args[0].equalsIgnoreCase("remove"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.remove") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        String name = args[1];
                        // Removal needs the text found for this name to be one of the loaded emoji
                        // texts, so a name absent from the config is rejected with the invalid
                        // message.
                        if(plugin.emojiList.contains(plugin.getEmojiText(name)))
                        {
                            // Setting the path to null removes the whole emojis.<name> section,
                            // text and emoji together.
                            plugin.getConfig().set("emojis." + name, null);
                            plugin.saveConfig();
                            plugin.updateEmojiList();
                            for(String msg : plugin.getMessagesConfig().getStringList("emoji-has-been-removed"))
                            {
                                msg = msg.replace("%emoji%", name);
                                sender.sendMessage(color(plugin.hex(msg)));
                            }
                            return true;
                        }
                        else
                        {
                            sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("remove-command-invalid"))));
                            return true;
                        }
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("list"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.list") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        try
                        {
                            // Example: "/emoji list 2" shows page 2. "/emoji list two" fails to
                            // parse, sends an empty line and then the unknown-command message.
                            int page = Integer.parseInt(args[1]);
                            plugin.listEmojis(sender, page);
                            return true;
                        }
                        catch (NumberFormatException e)
                        {
                            sender.sendMessage(color(""));
                        }
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("unknown-command"))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("add"))
                {
                    // Two arguments to add are still incomplete, so only the usage hint is sent.
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.add") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("add-command-suggest"))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else
                {
                    sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("unknown-command"))));
                    return true;
                }            
            }
            else if(args.length == 3)
            {
                if(args[0].equalsIgnoreCase("add"))
                {
                    // Three arguments to add still lack the emoji value, so again only the usage
                    // hint is sent.
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.add") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("add-command-suggest"))));
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else
                {
                    sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("unknown-command"))));
                    return true;
                }
            }
            else if(args.length == 4)
            {
                if(args[0].equalsIgnoreCase("add"))
                {
                    if(sender.hasPermission("emoji.admin") || sender.hasPermission("emoji.add") || sender.hasPermission("emoji.menu.*") || sender.isOp())
                    {
                        // The full form is add <name> <text> <emoji>: args[1] is the config key,
                        // args[2] the chat text to match and args[3] its replacement. An existing
                        // name is overwritten. Arguments are split on spaces, so none of the three
                        // can contain a space.
                        plugin.getConfig().set("emojis." + args[1] + ".text", args[2]);
                        plugin.getConfig().set("emojis." + args[1] + ".emoji", args[3]);
                        plugin.saveConfig();
                        // Rebuilding after the save lets chat substitution match the new text on
                        // the very next message.
                        plugin.updateEmojiList();
                        for(String msg : plugin.getMessagesConfig().getStringList("emoji-has-been-added"))
                        {
                            msg = msg.replace("%emoji%", args[3]);
                            sender.sendMessage(color(plugin.hex(msg)));
                        }
                        return true;
                    }
                    else
                    {
                        sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                        return true;
                    }
                }
                else
                {
                    sender.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("unknown-command"))));
                    return true;
                }            
            }
            // Five or more arguments end here, and returning false makes Bukkit show the command's
            // usage text.
            return false;
        }
        return false;
    }

    /**
     * Converts every ampersand to a section sign, the same conversion ChatEvents.color performs.
     */
    public static String color(String message)
    {
        return message.replace("&", "§");
    }
}
