// Stand-in of the Bukkit API (not the real one): a player, who can have one inventory open.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {

    private final UUID uniqueId;
    private InventoryView openInventory;

    public Player(Server server, String name) {
        super(server, name, false);
        uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** Opens the inventory and shows its title and filled slots. */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        StringBuilder shown = new StringBuilder("[" + getName() + " opens '" + openInventory.getTitle() + "']");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                shown.append("\n  slot ").append(slot).append(": ")
                        .append(item.hasItemMeta() ? item.getItemMeta().getDisplayName() : item.getType().name());
            }
        }
        server.echo(shown.toString());
        return openInventory;
    }

    /** The open inventory's view, or null when none is open. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            server.echo("[" + getName() + " closes '" + openInventory.getTitle() + "']");
            openInventory = null;
        }
    }
}
