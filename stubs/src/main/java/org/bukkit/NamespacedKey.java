// Bukkit API stand-in.
package org.bukkit;

import java.io.Serializable;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) implements Serializable {
    /**
     * The key is not checked here, unlike Bukkit, which rejects invalid characters.
     */
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(), key); }

    @Override
    public String toString() { return namespace + ":" + key; }
}
