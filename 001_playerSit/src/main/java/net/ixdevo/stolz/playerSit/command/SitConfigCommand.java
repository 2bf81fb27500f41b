/*
 * Handles /configure-sit. A player with the playersit.config permission gets the configuration
 * GUI. Players without it, and non-player senders such as the console, get a message instead.
 */
package net.ixdevo.stolz.playerSit.command;

import net.ixdevo.stolz.playerSit.gui.ConfigGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class SitConfigCommand implements CommandExecutor {
    private final ConfigGUI configGui;

    public SitConfigCommand(ConfigGUI configGui) {
        this.configGui = configGui;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("playersit.config")) {
                player.sendMessage("You don't have permission to use /configure-sit.");
                return true;
            }
            configGui.open(player);
            return true;
        }

        sender.sendMessage("Only players can use /configure-sit");
        // Every path returns true, so Bukkit never prints the command's usage text, even for
        // rejected senders.
        return true;
    }
}
