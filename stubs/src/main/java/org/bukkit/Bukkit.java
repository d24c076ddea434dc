// Bukkit API stand-in.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server server) { Bukkit.server = server; }
    public static Server getServer() { return server; }
    public static String getName() { return "stand-in"; }
    public static String getVersion() { return "stand-in"; }
    public static boolean getOnlineMode() { return false; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    /**
     * The name's case must match here, unlike Bukkit, which ignores case.
     */
    public static Player getPlayerExact(String name) { return server.players.get(name); }
    public static PluginManager getPluginManager() { return server.pluginManager; }
    public static BukkitScheduler getScheduler() { return server; }
    public static CommandSender getConsoleSender() { return server.console; }

    /**
     * The owner and title are dropped here, while Bukkit's inventories keep them.
     */
    public static Inventory createInventory(Object owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Bad size " + size);
        }
        return new Inventory(size);
    }
}
