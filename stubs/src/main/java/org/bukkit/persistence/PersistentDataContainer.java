// Bukkit API stand-in.
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer implements Serializable {
    private final HashMap<NamespacedKey, Object> values = new HashMap<>();

    public void set(NamespacedKey key, PersistentDataType type, Object value) { values.put(key, value); }
    /**
     * The type is ignored; Bukkit returns false on a type mismatch.
     */
    public boolean has(NamespacedKey key, PersistentDataType type) { return values.containsKey(key); }

    @SuppressWarnings("unchecked")
    public <Z> Z get(NamespacedKey key, PersistentDataType type) { return (Z) values.get(key); }

    @Override
    public String toString() { return values.toString(); }
}
