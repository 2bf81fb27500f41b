/*
 * Handles /tablist by routing on its first argument: reload re-reads config.yml, and config or
 * configure opens the TablistGUI settings inventory. Every path returns true, so Bukkit never
 * shows its own usage text. Feedback is sent as colour-coded messages instead.
 */
package net.ixdevo.stolz.tablistConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TablistCommand implements CommandExecutor {
    private final JavaPlugin plugin;
    private final PlayerDataManager dataManager;
    private final TablistGUI gui;

    public TablistCommand(JavaPlugin plugin, PlayerDataManager dataManager, TablistGUI gui) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.gui = gui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no subcommand, send the usage text instead of reading args[0].
        if (args.length == 0) {
            sender.sendMessage("§cUsage: /tablist reload | /tablist configure");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("tablist.admin")) {
                sender.sendMessage("§cYou don't have permission to use this command.");
                return true;
            }
            // This re-reads only config.yml. PlayerDataManager keeps its own loaded copy of
            // playerdata.yml, which is untouched.
            plugin.reloadConfig();
            sender.sendMessage("§aTablist configuration reloaded successfully!");
            return true;
        }

        // The checks run in a fixed order: the sender must be a player, then must hold
        // tablist.configure, then allow_toggle must not be false. A missing allow_toggle key
        // counts as true.
        if (args[0].equalsIgnoreCase("config") || args[0].equalsIgnoreCase("configure")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players.");
                return true;
            }

            if (!sender.hasPermission("tablist.configure")) {
                sender.sendMessage("§cYou don't have permission to use this command.");
                return true;
            }

            boolean allowToggle = plugin.getConfig().getBoolean("allow_toggle", true);
            if (!allowToggle) {
                sender.sendMessage("§cTablist toggling is disabled by the server administrator.");
                return true;
            }

            // The instanceof check above guarantees this cast succeeds.
            Player player = (Player) sender;
            gui.openGUI(player);
            return true;
        }

        sender.sendMessage("§cUnknown subcommand. Usage: /tablist reload | /tablist configure");
        return true;
    }
}
