// Bukkit API stand-in.
package org.bukkit.util.io;

import java.io.*;

/** Items are Serializable here, so Java serialization carries them. */
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
