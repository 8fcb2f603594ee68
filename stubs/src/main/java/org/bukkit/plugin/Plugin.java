// Stand-in of the Bukkit API (not the real one): a plug-in the server has loaded.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
