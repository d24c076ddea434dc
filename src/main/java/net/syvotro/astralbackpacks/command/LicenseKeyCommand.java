/*
 * Lets an admin set the license key. After the permission check, every argument is joined with
 * single spaces into the license-key entry of config.yml, which is saved. A confirmation is sent
 * and LicenseManager checks the license again. For example, "/licensekey ABC 123" stores "ABC
 * 123".
 */
package net.syvotro.astralbackpacks.command;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.util.ColorUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /licensekey <key>: saves the key to config.yml and checks it again.
 */
public class LicenseKeyCommand implements CommandExecutor {

    private final AstralBackpacks plugin;

    public LicenseKeyCommand(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();
        // Permission comes before the argument check here, so a sender without it gets
        // no-permission even with no key. An admin with no key gets the usage text, through the
        // false return.
        if (!sender.hasPermission("astralbackpacks.admin")) {
            sender.sendMessage(ColorUtil.colorize(prefix + plugin.getConfigManager().getMessage("no-permission")));
            return true;
        }
        if (args.length == 0) {
            return false;
        }

        // Saved, as ConfigManager.load re-reads the file.
        plugin.getConfig().set("license-key", String.join(" ", args));
        plugin.saveConfig();
        sender.sendMessage(ColorUtil.colorize(prefix + plugin.getConfigManager().getMessage("license-key-set")));
        // This runs only after the save and the confirmation, so the check starts with the new key
        // already in config.yml.
        plugin.getLicenseManager().checkLicense(true);
        return true;
    }
}
