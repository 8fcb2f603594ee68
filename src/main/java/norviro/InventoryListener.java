/*
 * Turns clicks in the emoji control menu into actions. Only a view whose title equals the
 * configured GUIName, after hex and & color translation, is handled, and every click there is
 * cancelled so items can't be taken or moved. The clicked item's display name is then compared,
 * ignoring case, with each configured button name. Add and remove put the player's UUID in the
 * plugin's shared naming or removing list and send prompt lines, list and help run the emoji
 * command as the player, and close just closes the menu.
 */
package norviro;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class InventoryListener implements Listener {

    private final NorviRo plugin;

    public InventoryListener(NorviRo instance) {
        plugin = instance;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) { // Menú
        // getWhoClicked returns a HumanEntity; the cast takes every clicker to be a Player.
        Player p = (Player) e.getWhoClicked();
        Inventory inv = e.getClickedInventory();
        // Null when the click lands outside both inventories of the view, so such clicks are
        // ignored.
        if (inv != null) {
            // The title belongs to the whole view, so clicks in the player's own lower inventory
            // while the menu is open are caught and cancelled too.
            if (e.getView().getTitle().equals(color(plugin.hex(plugin.getMenuConfig().getString("GUIName"))))) {
                // Material names containing AIR, such as AIR, CAVE_AIR and VOID_AIR, mean an empty
                // slot; the click is still cancelled so nothing can be put into the menu.
                if (e.getCurrentItem() == null || e.getCurrentItem().getType().name().contains("AIR")) {
                    e.setCancelled(true);
                    return;
                }
                if (e.getSlotType() == null) {
                    e.setCancelled(true);
                    return;
                }
                // Cancelled before any button runs, so the clicked item stays in the menu whatever
                // happens next.
                e.setCancelled(true);
                if (e.getCurrentItem().hasItemMeta()
                        && e.getCurrentItem()
                                .getItemMeta()
                                .getDisplayName()
                                .equalsIgnoreCase(
                                        color(plugin.hex(plugin.getMenuConfig().getString("Items.add.name"))))) {
                    // Any one of the four permissions or operator status allows the button;
                    // remove, list and help use the same pattern with their own node.
                    if (p.hasPermission("emoji.admin")
                            || p.hasPermission("emoji.menu.*")
                            || p.hasPermission("emoji.add")
                            || p.isOp()) {
                        p.closeInventory();
                        // A list, so clicking add twice stores the same UUID twice; nothing here
                        // removes it.
                        plugin.naming.add(p.getUniqueId());
                        for (String msg : plugin.getMessagesConfig().getStringList("add-emoji-prompt-name")) {
                            p.sendMessage(color(plugin.hex(msg)));
                        }
                    } else {
                        p.closeInventory();
                        p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                    }
                    return;
                } else if (e.getCurrentItem().hasItemMeta()
                        && e.getCurrentItem()
                                .getItemMeta()
                                .getDisplayName()
                                .equalsIgnoreCase(
                                        color(plugin.hex(plugin.getMenuConfig().getString("Items.remove.name"))))) {
                    if (p.hasPermission("emoji.admin")
                            || p.hasPermission("emoji.menu.*")
                            || p.hasPermission("emoji.remove")
                            || p.isOp()) {
                        p.closeInventory();
                        plugin.removing.add(p.getUniqueId());
                        for (String msg : plugin.getMessagesConfig().getStringList("remove-emoji-prompt")) {
                            p.sendMessage(color(plugin.hex(msg)));
                        }
                    } else {
                        p.closeInventory();
                        p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                    }
                    return;
                } else if (e.getCurrentItem().hasItemMeta()
                        && e.getCurrentItem()
                                .getItemMeta()
                                .getDisplayName()
                                .equalsIgnoreCase(
                                        color(plugin.hex(plugin.getMenuConfig().getString("Items.list.name"))))) {
                    if (p.hasPermission("emoji.admin")
                            || p.hasPermission("emoji.menu.*")
                            || p.hasPermission("emoji.list")
                            || p.isOp()) {
                        p.closeInventory();
                        // Runs "emoji list" as if the player typed it, with no page argument.
                        Bukkit.dispatchCommand(p, "emoji list");
                        return;
                    } else {
                        // Unlike add and remove there is no return, so the help and close checks
                        // below still run; they act only if a button there has this same name.
                        p.closeInventory();
                        p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                    }
                }
                if (e.getCurrentItem().hasItemMeta()
                        && e.getCurrentItem()
                                .getItemMeta()
                                .getDisplayName()
                                .equalsIgnoreCase(
                                        color(plugin.hex(plugin.getMenuConfig().getString("Items.help.name"))))) {
                    if (p.hasPermission("emoji.admin")
                            || p.hasPermission("emoji.menu.*")
                            || p.hasPermission("emoji.help")
                            || p.isOp()) {
                        p.closeInventory();
                        Bukkit.dispatchCommand(p, "emoji help");
                        return;
                    } else {
                        p.closeInventory();
                        p.sendMessage(color(plugin.hex(plugin.getMessagesConfig().getString("not_enough_permissions"))));
                    }
                }
                // The close button needs no permission.
                if (e.getCurrentItem().hasItemMeta()
                        && e.getCurrentItem()
                                .getItemMeta()
                                .getDisplayName()
                                .equalsIgnoreCase(
                                        color(plugin.hex(plugin.getMenuConfig().getString("Items.close.name"))))) {
                    p.closeInventory();
                    return;
                }
            }
        }
    }

    /**
     * Replaces every &, not only those before a valid code: "&aHi & bye" becomes "§aHi § bye". A
     * null message throws NullPointerException.
     */
    public static String color(String message) {
        return message.replace("&", "\u00a7");
    }

}
