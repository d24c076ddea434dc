/*
 * Loads config.yml, writing the bundled default first if none exists. It builds a map of backpack
 * types from the backpacks section, keyed by the lower-cased section name. Calling load again
 * re-reads the file from disk and rebuilds the map. The prefix is cached at load time, while
 * getMessage reads the current in-memory config on each call.
 */
package net.syvotro.astralbackpacks.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.model.BackpackType;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final AstralBackpacks plugin;
    private final Map<String, BackpackType> backpackTypes = new HashMap<>();
    private String prefix;

    public ConfigManager(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    public void load() {
        plugin.saveDefaultConfig();
        // Reloading makes a repeated load pick up edits made to the file on disk.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        this.prefix = config.getString("messages.prefix", "&8[&6AstralBackpacks&8] ");

        // The map is cleared before the null check, so a config without a backpacks section leaves
        // no types at all.
        backpackTypes.clear();
        ConfigurationSection section = config.getConfigurationSection("backpacks");
        if (section == null) return;

        // getKeys(false) returns only the direct children, one per backpack type.
        for (String key : section.getKeys(false)) {
            ConfigurationSection bpSection = section.getConfigurationSection(key);
            if (bpSection == null) continue;

            int rows = bpSection.getInt("rows", 3);
            // The material must be an exact upper-case Material constant name; any other value
            // throws out of load and the remaining types are not read.
            Material material = Material.valueOf(bpSection.getString("material", "LEATHER"));
            int customModelData = bpSection.getInt("custom-model-data", 0);
            String name = bpSection.getString("name", "&fBackpack");
            List<String> lore = bpSection.getStringList("lore");
            boolean craftable = bpSection.getBoolean("craftable", false);
            List<String> craft = bpSection.getStringList("craft");
            // An empty string means no per-type permission is required when opening.
            String permission = bpSection.getString("permission", "");
            String createPermission = bpSection.getString("create-permission", "");
            boolean glow = bpSection.getBoolean("glow", false);

            // The original key is kept inside BackpackType, and only the map key is lower-cased;
            // two sections differing only in case map to one entry, and the later one wins.
            backpackTypes.put(key.toLowerCase(), new BackpackType(key, rows, material, customModelData, name, lore, craftable, craft, permission, createPermission, glow));
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public String getMessage(String path) {
        // A missing message yields the literal text "Message not found: " followed by the path
        // instead of null.
        return plugin.getConfig().getString("messages." + path, "Message not found: " + path);
    }

    public Map<String, BackpackType> getBackpackTypes() {
        return backpackTypes;
    }

    public BackpackType getBackpackType(String id) {
        // Lookup is case-insensitive because keys were stored lower-cased in load.
        return backpackTypes.get(id.toLowerCase());
    }
}
