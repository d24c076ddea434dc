// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Inventory inventory = new Inventory(36);
    private Inventory openInventory;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Location getLocation() { return new Location(); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { sendMessage("(hears " + sound + ")"); }

    /**
     * A "not op" default grants nothing here, unlike Bukkit, which grants it to non-operators.
     */
    @Override
    public boolean hasPermission(String permission) {
        String permissionDefault = Bukkit.getServer().getPermissionDefault(permission);
        return permissionDefault.equals("true") || op && permissionDefault.equals("op");
    }

    @Override
    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

    /**
     * No InventoryOpenEvent fires here, unlike Bukkit, so an opening can never be cancelled.
     */
    public void openInventory(Inventory inventory) {
        closeInventory();
        inventory.getViewers().add(this);
        openInventory = inventory;
    }

    /** The close event comes while this player is still a viewer. */
    public void closeInventory() {
        if (openInventory == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, openInventory));
        openInventory.getViewers().remove(this);
        openInventory = null;
    }
}
