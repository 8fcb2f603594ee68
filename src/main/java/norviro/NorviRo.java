package norviro;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit plugin entry point: loads config.yml, messages.yml and menu.yml, keeps the emoji text
 * list and the control menu items, and holds per-player state lists that the listeners share.
 */
public class NorviRo extends JavaPlugin {

    /**
     * Set in onEnable, so it is null before the server enables the plugin.
     */
    public static NorviRo instance;
    
    public File messagesfile;
    public FileConfiguration messages;
    public File menufile;
    public FileConfiguration menu;

    /**
     * Fields below hold the emoji trigger texts in config order, the menu items with their slots,
     * and the UUIDs of players waiting on a chat prompt.
     */
    public HashMap<String, String> messageDefaults = new HashMap<>();
    
    List<String> emojiList = new ArrayList<>();
    /**
     * Keyed by ItemStack, so two menu entries that build equal items collapse into one key and the
     * later one's slots win.
     */
    public HashMap<ItemStack, List<Integer>> control = new HashMap<>();
    public List<String> modifiers = new ArrayList<>();
    public List<UUID> naming = new ArrayList<>();
    public List<UUID> text = new ArrayList<>();
    public List<UUID> adding = new ArrayList<>();
    public List<UUID> removing = new ArrayList<>();
    public HashMap<Integer, String> toAdd = new HashMap<>();
    
    @Override
    public void onEnable() {
        
        instance = this;
        
        getLogger().log(Level.INFO, "Enabling access to NorviRo...");
        getLogger().log(Level.INFO, "=================================");
        getLogger().log(Level.INFO, "NorviRo is now active");
        getLogger().log(Level.INFO, "=================================");
        
        // Throws NullPointerException if plugin.yml does not declare the "emoji" command.
        getCommand("emoji").setExecutor(new Comando(this));

        getServer().getPluginManager().registerEvents(new ChatEvents(this), this);
        getServer().getPluginManager().registerEvents(new SignEvents(this), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        
        //Generate config.
        File config = new File(getDataFolder()+File.separator+"config.yml");
        if(!config.exists()) {
            saveDefaultConfig();
        }
        //Generate messages.
        messagesfile = new File(getDataFolder()+File.separator+"messages.yml");
        // The first call sets messagesfile and extracts messages.yml when absent, so the exists
        // check below is normally false once the resource is shipped.
        saveDefaultMessages();
        if(!messagesfile.exists()) {
            // Loads messages lazily through getMessagesConfig's path only if messages was already
            // set; here messages is still null, so this line can only run with a loaded config.
            messages.options().copyDefaults(true);
            saveDefaultMessages();
        }
        //Generate menu.
        menufile = new File(getDataFolder()+File.separator+"menu.yml");
        saveDefaultMenu();
        if(!menufile.exists()) {
            menu.options().copyDefaults(true);
            saveDefaultMenu();
        }
        
        //Check for PlaceHolderAPI
        if(Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            PlaceholderAPI.registerExpansion(new PlaceHolderHook(this));
            getLogger().log(Level.INFO, "PlaceholderAPI Hooked!");
        }
        
        // Emoji list and menu must load after the config files exist, since both read them.
        loadEmojiList();
        loadControlMenu();
    }
    
    @Override
    public void onDisable() {
        
        getLogger().log(Level.INFO, "Disabling plugin...");
        getLogger().log(Level.INFO, "=================================");
        getLogger().log(Level.INFO, "NorviRo is now disabled");
        getLogger().log(Level.INFO, "=================================");
        
    }
    
    /**
     * Recharge l'achive des messages.
     */
    public void reloadMessagesConfig() {
        if(messages == null) {
            messagesfile = new File(getDataFolder(), "messages.yml");
        }
        // Rebuilds the configuration from disk, dropping any unsaved in-memory changes.
        messages = YamlConfiguration.loadConfiguration(messagesfile);
    }

    /**
     * Sauvegarde l'archive des messages.
     */
    public void saveMessagesConfig() {
        if(messages != null && messagesfile != null) {
            try {
                messages.save(messagesfile);
            } catch (IOException ex) {
                getLogger().log(Level.SEVERE, "Could not save config to " + messagesfile, ex);
            }
        }
    }

    /**
     * Enregistre un fichier de configuration par défaut.
     */
    public void saveDefaultMessages() {
        if(messagesfile == null) {
            messagesfile = new File(getDataFolder(), "messages.yml");
        }
        if(!messagesfile.exists()) {
            saveResource("messages.yml", false);
        }
    }

    /**
     * Obtient l'archive de configuration des messages.
     * @return Archive de configuration des messages 
     */
    public FileConfiguration getMessagesConfig() {
        // Lazy load: the first caller pays for reading messages.yml.
        if(messages == null) {
            reloadMessagesConfig();
        }
        return messages;
    }

    /**
     * Recharge l'archive de configuration du menu.
     */
    public void reloadMenuConfig() {
        if(menu == null) {
            menufile = new File(getDataFolder(), "menu.yml");
        }
        menu = YamlConfiguration.loadConfiguration(menufile);
    }

    /**
     * Sauvegarde l'archive de configuration du menu.
     */
    public void saveMenuConfig() {
        if(menu != null && menufile != null) {
            try {
                menu.save(menufile);
            } catch (IOException ex) {
                getLogger().log(Level.SEVERE, "Could not save config to " + menufile, ex);
            }
        }
    }

    /**
     * Enregistre le fichier de configuration par défaut du menu.
     */
    public void saveDefaultMenu() {
        if(menufile == null) {
            menufile = new File(getDataFolder(), "menu.yml");
        }
        if(!menufile.exists()) {
            this.saveResource("menu.yml", false);
        }
    }

    /**
     * Obtient l'archive de configuration des menus.
     * @return Archive de configuration des menus 
     */
    public FileConfiguration getMenuConfig() {
        if(menu == null) {
            reloadMenuConfig();
        }
        return menu;
    }
    
    /**
     * Charge la liste des émoji/emotes.
     */
    public void loadEmojiList() {
        // Missing "emojis" section gives null and zero emojis; a key with no ".text" adds null to
        // the list.
        Set<String> emojis = getConfig().contains("emojis") ? getConfig().getConfigurationSection("emojis").getKeys(false) : null;
        int emojicounter = 0;
        if (emojis != null && !emojis.isEmpty()) {
            for(String emoji : emojis) {
                // List order follows the config keys; duplicates of the same text are kept as
                // separate entries.
                emojiList.add(getConfig().getString("emojis." + emoji + ".text"));
                emojicounter++;
            }
        }
        getLogger().info(color(emojicounter + " &eEmojis loaded successfully!"));
    }
    
    /**
     * Met à jour la liste des émoji/emote.
     */
    public void updateEmojiList() {
        // Clearing first keeps a reload from appending a second copy of every entry.
        emojiList.clear();
        loadEmojiList();
    }
    
    /**
     * Obtient le nom unique de l'émoji/emote.
     * @param emojiCode
     * @return Nom unique de l'émoji/emote.
     */
    public String getEmojiName(String emojiCode) {
        Set<String> emojis = getConfig().contains("emojis") ? getConfig().getConfigurationSection("emojis").getKeys(false) : null;
        if (emojis != null && !emojis.isEmpty()) {
            for(String emoji : emojis) {
                // A null emojiCode throws here; a key whose text is missing never matches.
                if(emojiCode.equalsIgnoreCase(getConfig().getString("emojis." + emoji + ".text"))) {
                    return emoji;
                }
            }
        }
        return "";
    }
    
    /**
     * Obtient le texte de l'émoji/emote utilisé dans le config.yml par son nom.
     * @param name
     * @return Texte de l'émoji/emote dans le config.yml
     */
    public String getEmojiText(String name) {
        Set<String> emojis = getConfig().contains("emojis") ? getConfig().getConfigurationSection("emojis").getKeys(false) : null;
        if (emojis != null && !emojis.isEmpty()) {
            for(String emoji : emojis) {
                if(emoji.equalsIgnoreCase(name)) {
                    return getConfig().getString("emojis." + emoji + ".text");
                }
            }
        }
        return "";
    }
    
    /**
     * Obtient le nom unique de l'émoji/emote par son code Unicode.
     * @param emojiCode - Unicode
     * @return Nom unique de l'émoji/emote. 
     */
    public String getEmojiNameWithUnicode(String emojiCode) {
        Set<String> emojis = getConfig().contains("emojis") ? getConfig().getConfigurationSection("emojis").getKeys(false) : null;
        if (emojis != null && !emojis.isEmpty()) {
            for(String emoji : emojis) {
                if(emojiCode.equalsIgnoreCase(getConfig().getString("emojis." + emoji + ".emoji"))) {
                    return emoji;
                }
            }
        }
        return "";
    }
    
    /**
     * Charge le menu de contrôle.
     */
    public void loadControlMenu() {
        // Menu items live under "Items"; each child key is one item with material, name, lore,
        // slots and optional legacy "data".
        Set<String> items = getMenuConfig().contains("Items") ? getMenuConfig().getConfigurationSection("Items").getKeys(false) : null;
        if (items != null && !items.isEmpty()) {
            for(String path : items) {
                try {
                    // Items with a "data" value go through the legacy constructor that carries a
                    // damage value.
                    if(!getMenuConfig().isSet("Items."+path+".data")) {
                        ItemStack item = NorviRo.createItem(Material.matchMaterial(getMenuConfig().getString("Items."+path+".material")), 1, color(getMenuConfig().getString("Items."+path+".name")), colorLore(getMenuConfig().getStringList("Items."+path+".lore")));
                        control.put(item, getMenuConfig().getIntegerList("Items."+path+".slots"));
                    }else{
                        ItemStack item = NorviRo.createLegacyItem(Material.matchMaterial(getMenuConfig().getString("Items."+path+".material")), getMenuConfig().getInt("Items."+path+".data"), 1, color(getMenuConfig().getString("Items."+path+".name")), colorLore(getMenuConfig().getStringList("Items."+path+".lore")));
                        control.put(item, getMenuConfig().getIntegerList("Items."+path+".slots"));
                    }
                }catch(NullPointerException e) {
                    getLogger().log(Level.SEVERE, "Error while tring to load item {0} in Control Menu GUI", path.toUpperCase());
                }
            }
            // Logged only when the Items section has entries.
            getLogger().info(color("&FControl Menu &eloaded successfully..."));  
        }
    }
    
    /**
     * Abre el menú de control.
     * @param p
     */
    public void openControlMenu(Player p) {
        // GUISize must be a positive multiple of 9 up to 54 or createInventory rejects it.
        Inventory inv = Bukkit.createInventory(null, getMenuConfig().getInt("GUISize"), color(getMenuConfig().getString("GUIName")));
        for(Map.Entry<ItemStack, List<Integer>> item : control.entrySet()) {
            // One item can fill several slots; a slot outside the inventory size throws.
            for(int slot : item.getValue()) {
                inv.setItem(slot, item.getKey());
            }
        }
        p.openInventory(inv);
    }
    
    /**
     * Lista las emojis.
     * @param p
     * @param page
     */
    public void listEmojis(CommandSender p, int page) {
        // replaceAll treats its arguments as regex; the page number is digits only, so that
        // replacement is literal.
        p.sendMessage(color(hex(getMessagesConfig().getString("list-emojis-headertext").replaceAll("%page%", page + ""))));
        for(String emoji : getPage(emojiList, page)) {
            String msg = getMessagesConfig().getString("list-emojis-format");
            // replace takes names, emoji and texts literally, "$" and "\" included.
            msg = msg.replace("%name%", getEmojiName(emoji));
            // A trigger text with no config key gives "emojis..emoji", which yields null and makes
            // replace throw.
            msg = msg.replace("%emoji%", getConfig().getString("emojis." + getEmojiName(emoji) + ".emoji"));
            msg = msg.replace("%text%", emoji);
            p.sendMessage(color(hex(msg)));
        }
        p.sendMessage(color(hex(getMessagesConfig().getString("list-emojis-footertext").replaceAll("%page%", page + ""))));
    }
    
    /**
     * Obtiene una página de la lista.
     * @param l
     * @param pagenr
     * @return página de la lista.
     */
    public List<String> getPage(List<String> l, int pagenr){
        // Pages start at 1. With pagelength 8, page 2 covers indices 8 to 15; indices past the
        // list end are skipped, so a page beyond the end is empty.
        List<String> page = new ArrayList<>();
        int listart = (pagenr - 1) * getConfig().getInt("list-command-pagelength");
        int listend = listart + getConfig().getInt("list-command-pagelength");
        for (int i = listart; i < listend; i++) {
            if (i < l.size()) {
                page.add(l.get(i));
            }
        }
        return page;
    }
    
    /**
     * Comprueba si se puede escribir texto con código hexadecimal.
     * @return si puede usarse.
     */
    public boolean canUseHex() {
        // The server version string ends in "(MC: <game version>)"; its major and minor parts
        // are compared with exact strings only.
        String version = Bukkit.getVersion().replaceAll(".*\\(MC: (\\d+\\.\\d+).*", "$1");

        switch (version) {
            case "1.16":
            case "1.17":
            case "1.18":
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Convierte los códigos de color hexadecimales del texto.
     * @param message
     * @return texto con colores.
     */
    public String hex(String message) {
        Pattern pattern = Pattern.compile("#[a-fA-F0-9]{6}");
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            String hexCode = message.substring(matcher.start(), matcher.end());
            StringBuilder builder = new StringBuilder();
            for (char c : hexCode.replace('#', 'x').toCharArray()) {
                builder.append("&" + c);
            }
            // replace swaps every copy of this code at once, so repeats are handled in one pass.
            message = message.replace(hexCode, builder.toString());

            // The matcher is rebuilt because the string changed; the loop ends when no "#" code
            // remains.
            matcher = pattern.matcher(message);
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * Looks up the emoji by exact key; returns "" when the key or the "emojis" section is absent.
     */
    public String getEmojiByName(String name) {
        Set<String> emojis = getConfig().contains("emojis") ? getConfig().getConfigurationSection("emojis").getKeys(false) : null;
        if (emojis != null && !emojis.isEmpty()) {
            if(emojis.contains(name)) {
                return getConfig().getString("emojis." + name + ".emoji");
            }
        }
        return "";
    }
    
    /**
     * Crea un item del menú.
     * @param material
     * @param amount
     * @param name
     * @return Item creado.
     */
    public static ItemStack createItem(Material material, int amount, String name) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(name);
        item.setItemMeta(m);
        return item;
    }
    
    /**
     * Crea un item del menú.
     * @param material
     * @param amount
     * @param name
     * @param lore
     * @return Item creado.
     */
    public static ItemStack createItem(Material material, int amount, String name, List<String> lore) {
        ArrayList<String> coloredLore=new ArrayList<>();
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        for (String line : lore) {
            coloredLore.add(color(line));
        }
        meta.setLore(coloredLore);
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * Obtiene el material por su id, para versiones Legacy.
     * @param id
     * @return Material.
     */
    public static Material getLegacyItem(int id) {
        return Material.getMaterial(id);
    }
    
    /**
     * Crea un item del menú, para versiones Legacy.
     * @param material
     * @param data
     * @param amount
     * @param name
     * @param lore
     * @return Item creado.
     */
    public static ItemStack createLegacyItem(Material material, int data, int amount, String name, List<String> lore) {
        ArrayList<String> coloredLore=new ArrayList<>();
        // The data value is cut to a byte first, so values above 127 wrap to negative before
        // widening to short.
        ItemStack item = new ItemStack(material, amount, (short) (byte) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        for (String line : lore) {
            coloredLore.add(color(line));
        }
        meta.setLore(coloredLore);
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * Obtiene el lore con colores.
     * @param lore
     * @return lore con colores.
     */
    public List<String> colorLore(List<String> lore) {
        List<String> coloredLore = new ArrayList<>();
        for (String msg : lore) {
            coloredLore.add(color(msg));
        }
        return coloredLore;
    }
    
    /**
     * Replaces every "&", including ones not followed by a color code; a null message throws.
     */
    public static String color(String message) {
        return message.replace("&", "\u00a7");
    }
    
}
