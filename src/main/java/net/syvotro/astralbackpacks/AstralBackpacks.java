/*
 * Builds the plugin's managers in a fixed order when the server enables it: configuration first,
 * then licensing, the database and the backpack manager. It then registers listeners and commands.
 * Listeners and commands reach the shared managers through the getters, so each getter returns
 * null until onEnable has passed the line that sets it. On disable only the database is closed,
 * and only if it was created.
 */
package net.syvotro.astralbackpacks;

import net.syvotro.astralbackpacks.command.BackpackCommand;
import net.syvotro.astralbackpacks.command.LicenseKeyCommand;
import org.bstats.bukkit.Metrics;
import net.syvotro.astralbackpacks.listener.InventoryListener;
import net.syvotro.astralbackpacks.listener.LicenseListener;
import net.syvotro.astralbackpacks.listener.PlayerListener;
import net.syvotro.astralbackpacks.manager.BackpackManager;
import net.syvotro.astralbackpacks.manager.ConfigManager;
import net.syvotro.astralbackpacks.manager.DatabaseManager;
import net.syvotro.astralbackpacks.manager.LicenseManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AstralBackpacks extends JavaPlugin {

    private static final int BSTATS_PLUGIN_ID = 35293;

    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private BackpackManager backpackManager;
    private LicenseManager licenseManager;

    @Override
    public void onEnable() {
        // Starts bStats metrics reporting under this plugin's fixed id.
        new Metrics(this, BSTATS_PLUGIN_ID);

        this.configManager = new ConfigManager(this);
        // Must run first, because the license check reads license-key from the plugin config and
        // later components look up backpack types here.
        this.configManager.load();

        this.licenseManager = new LicenseManager(this);
        // This call only schedules an asynchronous request and returns, so isValidated stays false
        // while the rest of onEnable runs; passing true makes the outcome get logged.
        this.licenseManager.checkLicense(true);

        this.databaseManager = new DatabaseManager(this);
        this.databaseManager.init();

        this.backpackManager = new BackpackManager(this);

        Bukkit.getPluginManager().registerEvents(new InventoryListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new LicenseListener(this), this);

        BackpackCommand backpackCommand = new BackpackCommand(this);
        // The command name must be declared in plugin.yml for getCommand to find it; one
        // BackpackCommand object serves as both executor and tab completer.
        getCommand("backpack").setExecutor(backpackCommand);
        getCommand("backpack").setTabCompleter(backpackCommand);

        getCommand("licensekey").setExecutor(new LicenseKeyCommand(this));

        // Periodic license check, every hour
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> licenseManager.checkLicense(false), 20L * 60L * 60L, 20L * 60L * 60L);

        getLogger().info("AstralBackpacks v" + getDescription().getVersion() + " has been enabled!");
    }

    @Override
    public void onDisable() {
        // This is null when onEnable stopped before the database manager was created, so close is
        // skipped rather than called on nothing.
        if (databaseManager != null) {
            databaseManager.close();
        }
        getLogger().info("AstralBackpacks has been disabled!");
    }

    /**
     * Getters return the instances built in onEnable; before enable they are null.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public BackpackManager getBackpackManager() {
        return backpackManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}
