package net.syvotro.astralbackpacks.util;

import java.util.List;

import org.bukkit.ChatColor;

/**
 * Turns the & colour codes of config texts into the server's colour codes.
 */
public class ColorUtil {

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static List<String> colorize(List<String> lines) {
        return lines.stream().map(ColorUtil::colorize).toList();
    }
}
