// Bukkit API stand-in.
package org.bukkit.configuration.file;

/** Defaults are copied in as they are added, and no header is written. */
public class YamlConfigurationOptions {
    public YamlConfigurationOptions header(String header) { return this; }

    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) { return this; }
}
