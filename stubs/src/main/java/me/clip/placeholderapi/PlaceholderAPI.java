// Stand-in of PlaceholderAPI (not the real one): expansions by identifier, and %identifier_params% in
// texts replaced with their answers.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    /** Registers the expansion under its identifier, in place of any earlier one. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier(), expansion);
        Logger.getLogger("PlaceholderAPI").info("Registered expansion " + expansion.getIdentifier()
                + " " + expansion.getVersion() + " by " + expansion.getAuthor());
        return true;
    }

    /** Replaces each placeholder with its expansion's answer, and leaves it where there is none. */
    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(matcher.group(1));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
