// Stand-in of the Bukkit API (not the real one): where in a view a slot lies.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    public enum SlotType {
        CONTAINER, OUTSIDE
    }
}
