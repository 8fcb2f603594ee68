/*
 * Answers PlaceholderAPI requests with the identifier emoji by passing the text after emoji_ to
 * the plug-in's getEmojiByName, and takes the author and version it reports from plugin.yml.
 */
package norviro;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion: %emoji_<name>% gives the emoji configured under emojis.<name>.
 */
public class PlaceHolderHook extends PlaceholderExpansion {

    private final NorviRo plugin;

    public PlaceHolderHook(NorviRo instance) {
        plugin = instance;
    }

    @Override
    public String getIdentifier() {
        return "emoji";
    }

    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player p, String name) {
        // The answer is returned unchanged, so a null answer leaves the placeholder as it was
        // typed.
        return plugin.getEmojiByName(name);
    }

}
