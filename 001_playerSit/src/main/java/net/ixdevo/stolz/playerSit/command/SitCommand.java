/*
 * Handles /sit: a player holding playersit.sit is passed to the shared SeatManager's toggleSit, a
 * player without it gets a refusal, and any other sender, such as the console, is told that only
 * players can sit. Each branch returns true, so Bukkit never prints the command's usage line.
 */
package net.ixdevo.stolz.playerSit.command;

import net.ixdevo.stolz.playerSit.seat.SeatManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class SitCommand implements CommandExecutor {
    private final SeatManager seatManager;

    public SitCommand(SeatManager seatManager) {
        this.seatManager = seatManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("playersit.sit")) {
                player.sendMessage("You don't have permission to use /sit.");
                return true;
            }
            seatManager.toggleSit(player);
            return true;
        }

        sender.sendMessage("Only players can use /sit");
        return true;
    }
}
