/*
 * Warns about an invalid license whenever someone joins. Admins see the error banner at once, and
 * two seconds later every online player sees it if the license is still not validated.
 */
package net.syvotro.astralbackpacks.listener;

import net.syvotro.astralbackpacks.AstralBackpacks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LicenseListener implements Listener {

    private final AstralBackpacks plugin;

    public LicenseListener(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The flag is set by an asynchronous check, so right after startup it can still be false
        // even for a good key.
        if (!plugin.getLicenseManager().isValidated()) {
            if (player.hasPermission("astralbackpacks.admin")) {
                plugin.getLicenseManager().sendErrorMessage(player);
            }
            
            // Check again after 2 seconds
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // This runs 40 ticks (two seconds at 20 ticks per second) later on the main
                // thread. The flag is read again because a pending check may have set it in
                // between.
                if (!plugin.getLicenseManager().isValidated()) {
                    // Still invalid: notify every online player
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        // Each join during the invalid state repeats the banner to every online
                        // player, not only to the one who joined.
                        plugin.getLicenseManager().sendErrorMessage(onlinePlayer);
                    }
                }
            }, 40L);
        }
    }
}
