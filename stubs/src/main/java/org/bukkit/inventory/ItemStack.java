// Stand-in of the Bukkit API (not the real one): an amount of one material, with its meta; equal
// stacks are equal keys.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private final short damage;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the meta, to change and set back. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemStack)) {
            return false;
        }
        ItemStack stack = (ItemStack) other;
        return type == stack.type && amount == stack.amount && damage == stack.damage && Objects.equals(meta, stack.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, damage, meta);
    }
}
