/*
 * Handles /backpack for admins. onCommand accepts exactly "give <player> <type>" or a lone
 * "reload" and checks the admin permission. It then either reloads ConfigManager, or finds an
 * online player and a configured type and adds a new item from BackpackManager to that player's
 * inventory. Each outcome picks one message key, which is sent once with the config prefix and
 * colour codes applied. onTabComplete suggests subcommands, online player names or type keys,
 * filtered by the last word typed, ignoring case.
 */
package net.syvotro.astralbackpacks.command;

import java.util.ArrayList;
import java.util.List;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.manager.ConfigManager;
import net.syvotro.astralbackpacks.model.BackpackType;
import net.syvotro.astralbackpacks.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /backpack give <player> <type> and /backpack reload, both for admins.
 */
public class BackpackCommand implements CommandExecutor, TabCompleter {

    private final AstralBackpacks plugin;

    public BackpackCommand(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The shape is checked before the permission. Only three words starting with give, or the
        // single word reload (any case), go further. "/backpack give Steve" has two words and
        // returns false, so even a sender without the permission sees the usage text, not
        // no-permission.
        boolean give = args.length == 3 && args[0].equalsIgnoreCase("give");
        if (!give && !(args.length == 1 && args[0].equalsIgnoreCase("reload"))) {
            // The server then shows the usage from plugin.yml.
            return false;
        }

        // Each branch below only chooses a message key, so every call that gets past the shape
        // check sends exactly one reply, built at the end.
        ConfigManager config = plugin.getConfigManager();
        String message;
        if (!sender.hasPermission("astralbackpacks.admin")) {
            message = "no-permission";
        } else if (!give) {
            // The reply below is built after load returns, from this same ConfigManager object.
            config.load();
            message = "reloaded";
        } else {
            Player target = Bukkit.getPlayerExact(args[1]);
            // Both lookups run before either result is tested, so when the player and the type are
            // both wrong the reply is player-not-found.
            BackpackType type = config.getBackpackType(args[2]);
            if (target == null) {
                message = "player-not-found";
            } else if (type == null) {
                message = "invalid-type";
            } else {
                // A new item is made for each give; the tests expect two gives to one player to
                // produce backpacks with different UUIDs.
                target.getInventory().addItem(plugin.getBackpackManager().createBackpackItem(type));
                message = "backpack-given";
            }
        }
        sender.sendMessage(ColorUtil.colorize(config.getPrefix() + config.getMessage(message)));
        return true;
    }

    /**
     * Builds every candidate for the current position, then drops those that do not start with the
     * last typed word.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(List.of("give", "reload"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            Bukkit.getOnlinePlayers().forEach(player -> options.add(player.getName()));
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            options.addAll(plugin.getConfigManager().getBackpackTypes().keySet());
        }
        // args must hold at least one word; Bukkit passes an empty one after a trailing space. An
        // empty last word keeps every option, while for "give Steve s" the type keys small and
        // large shrink to [small].
        String typed = args[args.length - 1].toLowerCase();
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        return options;
    }
}
