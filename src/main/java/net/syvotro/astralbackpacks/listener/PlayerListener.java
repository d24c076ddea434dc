/*
 * Handles right-clicks with a backpack item. It cancels the item's normal use, then opens the
 * backpack's inventory and plays a configured sound. Opening happens only when the license is
 * validated and the player holds both the general and any per-type permission. It also stops
 * backpack items from being placed as blocks. Both handlers run at HIGHEST priority, so they run
 * after lower-priority listeners and their cancellation is not overridden by them.
 */
package net.syvotro.astralbackpacks.listener;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.model.BackpackType;
import net.syvotro.astralbackpacks.util.ColorUtil;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class PlayerListener implements Listener {

    private final AstralBackpacks plugin;

    public PlayerListener(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions such as pressure plates pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack item = event.getItem();
        if (!plugin.getBackpackManager().isBackpack(item)) {
            return;
        }

        // Cancelling happens before any check, so a player who is denied still cannot trigger the
        // item's vanilla right-click behaviour.
        event.setCancelled(true);

        Player player = event.getPlayer();
        
        if (!plugin.getLicenseManager().isValidated()) {
            plugin.getLicenseManager().sendErrorMessage(player);
            return;
        }

        // Check permission to use backpacks in general
        if (!player.hasPermission("astralbackpacks.use")) {
            player.sendMessage(ColorUtil.colorize(plugin.getConfigManager().getPrefix() + plugin.getConfigManager().getMessage("no-permission")));
            return;
        }

        // Check permission for this specific backpack type
        NamespacedKey typeKey = new NamespacedKey(plugin, "backpack_type");
        // isBackpack has already confirmed the item and its meta exist, so getItemMeta is not null
        // here.
        String typeId = item.getItemMeta().getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
        BackpackType type = plugin.getConfigManager().getBackpackType(typeId);
        
        // An empty permission string means the type needs no extra permission. An unknown type
        // (null) skips this check, and getBackpackInventory then returns null, so nothing opens.
        if (type != null && !type.getPermission().isEmpty() && !player.hasPermission(type.getPermission())) {
            player.sendMessage(ColorUtil.colorize(plugin.getConfigManager().getPrefix() + plugin.getConfigManager().getMessage("no-permission")));
            return;
        }

        // The same Inventory object is returned for a backpack while it is cached, so several
        // players opening copies of one item share and edit the same contents.
        Inventory inv = plugin.getBackpackManager().getBackpackInventory(item);
        if (inv != null) {
            player.openInventory(inv);
            
            // Play open sound
            String soundName = plugin.getConfig().getString("sounds.open", "BLOCK_CHEST_OPEN");
            try {
                player.playSound(player.getLocation(), Sound.valueOf(soundName), 1.0f, 1.0f);
            } catch (Exception e) {
                // Silently fail if sound not found
            }
        }
    }

    /**
     * ignoreCancelled skips placements another plugin already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (plugin.getBackpackManager().isBackpack(event.getItemInHand())) {
            // Placing is blocked whatever the license state; the banner is shown only when the
            // license is invalid.
            event.setCancelled(true);
            if (!plugin.getLicenseManager().isValidated()) {
                plugin.getLicenseManager().sendErrorMessage(event.getPlayer());
            }
        }
    }
}
