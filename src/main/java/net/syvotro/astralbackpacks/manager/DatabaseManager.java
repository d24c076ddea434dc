/*
 * Stores each backpack's contents as one string in an SQLite table keyed by the UUID's text form,
 * over a single connection. init must run first: it opens backpacks.db in the plugin's data folder
 * and creates the table if it is missing. loadBackpack and saveBackpack then run prepared
 * statements on that connection until close. SQL errors are logged and swallowed: a failed load
 * returns null and a failed save changes nothing.
 */
package net.syvotro.astralbackpacks.manager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import net.syvotro.astralbackpacks.AstralBackpacks;

/**
 * Keeps each backpack's contents, as Base64 text, by UUID in backpacks.db (SQLite).
 */
public class DatabaseManager {

    private final AstralBackpacks plugin;
    /**
     * Set by init and shared by every query until close.
     */
    private Connection connection;

    public DatabaseManager(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    public void init() {
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "backpacks.db"));
            // IF NOT EXISTS keeps the rows written in earlier runs. The uuid primary key allows
            // one row per backpack.
            connection.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS backpacks (uuid VARCHAR(36) PRIMARY KEY, contents TEXT NOT NULL)");
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not open the database: " + e);
        }
    }

    /**
     * Returns null when nothing is stored for this backpack yet.
     */
    public String loadBackpack(UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT contents FROM backpacks WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            ResultSet result = statement.executeQuery();
            // The primary key allows at most one row, so a single next() decides. A missing row
            // and a failed query both return null, and callers cannot tell them apart.
            return result.next() ? result.getString(1) : null;
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not load backpack " + uuid + ": " + e);
            return null;
        }
    }

    public void saveBackpack(UUID uuid, String contents) {
        // INSERT OR REPLACE overwrites an existing row for the same uuid, so each save replaces
        // the whole stored contents rather than merging them.
        try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO backpacks (uuid, contents) VALUES (?, ?)")) {
            statement.setString(1, uuid.toString());
            statement.setString(2, contents);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not save backpack " + uuid + ": " + e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e);
        }
    }
}
