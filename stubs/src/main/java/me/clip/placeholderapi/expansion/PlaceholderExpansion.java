// Stand-in of PlaceholderAPI (not the real one): what answers the placeholders of one identifier.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value of %identifier_params% for the player, or null to leave it as it is. */
    public abstract String onPlaceholderRequest(Player player, String params);
}
