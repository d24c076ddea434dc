// Bukkit API stand-in.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    public ItemMeta getItemMeta() {
        if (meta == null && type != Material.AIR) meta = new ItemMeta();
        // Returns the stored meta itself, whereas Bukkit hands out a copy.
        return meta;
    }

    @Override
    public String toString() { return type + " x" + amount + " " + meta; }
}
