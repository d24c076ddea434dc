// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.entity.Player;

public class Inventory {
    private final ItemStack[] contents;
    private final List<Player> viewers = new ArrayList<>();

    public Inventory(int size) { this.contents = new ItemStack[size]; }

    public ItemStack[] getContents() { return contents.clone(); }
    public List<Player> getViewers() { return viewers; }

    public void setContents(ItemStack[] items) {
        Arrays.fill(contents, null);
        // A longer array throws ArrayIndexOutOfBoundsException here, where Bukkit throws
        // IllegalArgumentException.
        System.arraycopy(items, 0, contents, 0, items.length);
    }

    /** No stacking; what does not fit is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot >= 0) contents[slot] = item;
        }
    }
}
