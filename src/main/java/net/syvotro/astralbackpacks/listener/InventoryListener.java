/*
 * Saves a backpack's contents when an inventory closes. It scans BackpackManager's map of open
 * backpacks for the entry whose Inventory is the very object that closed, serialises its contents
 * with SerializationUtil and writes them through DatabaseManager under that UUID. The entry leaves
 * the map only when the closing player is the last viewer, so a backpack shared by several players
 * stays registered while any of them still has it open.
 */
package net.syvotro.astralbackpacks.listener;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.util.SerializationUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Stores a backpack's contents whenever a player closes it.
 */
public class InventoryListener implements Listener {

    private final AstralBackpacks plugin;

    public InventoryListener(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Inventory inv = event.getInventory();
        for (Map.Entry<UUID, Inventory> entry : plugin.getBackpackManager().getOpenBackpacks().entrySet()) {
            // The match is by object identity, so inventories that are not open backpacks match
            // nothing and the loop ends without saving.
            if (entry.getValue() != inv) continue;

            UUID uuid = entry.getKey();
            try {
                // Contents are written on every close, not only the last one, so each viewer's
                // close stores the shared contents as they are at that moment.
                plugin.getDatabaseManager().saveBackpack(uuid, SerializationUtil.itemStackArrayToBase64(inv.getContents()));
            } catch (IOException e) {
                plugin.getLogger().warning("Could not save contents for backpack " + uuid);
            }
            // The closing player is still counted among the viewers.
            if (inv.getViewers().size() <= 1) {
                // With two viewers, the first close sees a count of 2 and keeps the entry. The
                // second sees 1 and removes it.
                plugin.getBackpackManager().removeOpenBackpack(uuid);
            }
            // Leaving right after a possible removal means the loop never advances over the map it
            // may just have changed.
            return;
        }
    }
}
