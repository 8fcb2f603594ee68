// Stand-in of the Bukkit API (not the real one): what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class PluginDescriptionFile {

    private final ConfigurationSection yml;

    public PluginDescriptionFile(ConfigurationSection yml) {
        this.yml = yml;
    }

    public String getName() {
        return yml.getString("name");
    }

    public String getMain() {
        return yml.getString("main");
    }

    public String getVersion() {
        return yml.getString("version");
    }

    public List<String> getAuthors() {
        return yml.getStringList("authors");
    }
}
