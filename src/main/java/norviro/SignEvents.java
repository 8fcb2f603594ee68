/*
 * Replaces emoji trigger texts on sign lines with the emoji configured for them as a player edits
 * a sign. Each line is checked against every trigger in the plugin's emoji list, guarded by
 * per-emoji permissions. Hex color codes are then translated and the line is written back to the
 * event.
 */
package norviro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignEvents implements Listener {

    private final NorviRo plugin;

    public SignEvents(NorviRo instance) {
        plugin = instance;
    }

    @EventHandler
    public void placeSign(SignChangeEvent event) {
        Player p = event.getPlayer();
        Sign s = (Sign) event.getBlock().getState();
        for (int i = 0; i < event.getLines().length; i++) {
            String line = event.getLine(i);
            if (!plugin.emojiList.isEmpty()) {
                for (String emoji : plugin.emojiList) {
                    // Detection, split and replace all ignore case, so a trigger typed in
                    // different case is replaced too.
                    if (line.toLowerCase().contains(emoji.toLowerCase())) {
                        // Empty when no config key has this text, leaving only the admin, all and
                        // operator checks able to pass.
                        String emojiName = plugin.getEmojiName(emoji);
                        if (p.hasPermission("emoji.admin") || p.hasPermission("emoji.all") || p.hasPermission("emoji.use." + emojiName) || p.isOp()) {
                            // The trigger is quoted, so split takes it as plain text in any case.
                            Pattern trigger = Pattern.compile(Pattern.quote(emoji), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                            String[] split = trigger.split(line);
                            if (split.length > 0) {
                                // Color codes before the first trigger are put back after each
                                // emoji, so later text keeps that color: "§cI :) you" becomes "§cI
                                // <emoji>§c you".
                                String color = ChatColor.getLastColors(split[0]);
                                
                                line = trigger.matcher(line).replaceAll(Matcher.quoteReplacement(plugin.getConfig().getString("emojis." + emojiName + ".emoji") + color));
                            } else {
                                line = trigger.matcher(line).replaceAll(Matcher.quoteReplacement(plugin.getConfig().getString("emojis." + emojiName + ".emoji") + ChatColor.RESET));
                            }
                        }
                    }
                }
            }
            event.setLine(i, plugin.hex(line));
            s.update();
        }
    }

}
