// Stand-in of the Bukkit server (not the real one): loads plug-ins from their plugin.yml, runs their
// commands and passes events to their listeners, for one folder on disk. PlaceholderAPI's stand-in
// counts as installed.
package org.bukkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Server");
    private Consumer<String> output = line -> { };
    private final CommandSender console;

    public Server(File folder) {
        this.folder = folder;
        console = new CommandSender(this, "CONSOLE", true);
        // Registers a plug-in named PlaceholderAPI so the library counts as installed; a real
        // server lists it only once its jar is loaded.
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        Bukkit.setServer(this);
    }

    /** Where the server prints what senders receive and what players see. */
    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    public void echo(String line) {
        output.accept(line);
    }

    public String getVersion() {
        // A fixed string, unlike a real server, whose version text comes from the running build.
        return "standin (MC: 1.18.2)";
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Inventory size must be a multiple of 9 up to 54, not " + size);
        }
        return new Inventory(size, title);
    }

    /** Loads the plug-in in a jar or folder from its plugin.yml, registers its commands and enables it. */
    public JavaPlugin loadPlugin(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) {
            throw new FileNotFoundException(source + " holds no plugin.yml");
        }
        YamlConfiguration yml;
        try (Reader reader = new InputStreamReader(pluginYml.openStream(), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(reader);
        }
        ConfigurationSection declared = yml.getConfigurationSection("commands");
        if (declared != null) {
            for (String name : declared.getKeys(false)) {
                commands.put(name.toLowerCase(), new PluginCommand(name, declared.getString(name + ".usage")));
            }
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()), loader);
        pluginManager.addPlugin(plugin);
        plugins.add(plugin);
        // Enables at once, unlike Bukkit's PluginManager.loadPlugin, which only loads.
        plugin.onEnable();
        return plugin;
    }

    /** Runs a command line, without its slash, as the sender; unknown commands get a reply. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error while running /" + commandLine, e);
            sender.sendMessage("An error occurred while running /" + words[0]);
            return false;
        }
    }

    /** Disables every loaded plug-in. */
    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            // Only calls onDisable; a real server also unregisters the plug-in's listeners and
            // tasks.
            plugin.onDisable();
        }
    }
}
