// Bukkit API stand-in.
package org.bukkit.util.io;

import java.io.*;

/**
 * Plain deserialization; Bukkit's also rebuilds ConfigurationSerializable objects.
 */
public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException { super(in); }
}
