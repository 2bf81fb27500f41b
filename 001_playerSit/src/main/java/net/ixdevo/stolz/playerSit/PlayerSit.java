/*
 * Bukkit plugin entry point that wires the sitting feature together. On enable it writes the
 * default config and builds one SeatManager and one PlayerSettings. It shares them between the
 * event listener, the configuration GUI and the two commands, then starts the version checker. A
 * failure while starting the checker is only logged and leaves the rest of the plugin running. On
 * disable it stops the checker and asks the seat manager to remove all seats.
 */
package net.ixdevo.stolz.playerSit;

import java.util.Objects;

import net.ixdevo.stolz.playerSit.command.SitCommand;
import net.ixdevo.stolz.playerSit.command.SitConfigCommand;
import net.ixdevo.stolz.playerSit.gui.ConfigGUI;
import net.ixdevo.stolz.playerSit.listener.PlayerSitListener;
import net.ixdevo.stolz.playerSit.seat.SeatManager;
import net.ixdevo.stolz.playerSit.settings.PlayerSettings;
import net.ixdevo.stolz.playerSit.version.VersionChecker;

import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerSit extends JavaPlugin {
    private SeatManager seatManager;
    private VersionChecker versionChecker;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        seatManager = new SeatManager(this);
        PlayerSettings playerSettings = new PlayerSettings(this);
        ConfigGUI configGui = new ConfigGUI(playerSettings);
        PlayerSitListener listener = new PlayerSitListener(this, seatManager, playerSettings);

        getServer().getPluginManager().registerEvents(listener, this);
        getServer().getPluginManager().registerEvents(configGui, this);
        // getCommand returns null when the command is not declared in the plugin description, so
        // enabling fails right here instead of later with a bare NullPointerException.
        Objects.requireNonNull(getCommand("sit")).setExecutor(new SitCommand(seatManager));
        Objects.requireNonNull(getCommand("configure-sit")).setExecutor(new SitConfigCommand(configGui));

        try {
            versionChecker = new VersionChecker(this);
            getServer().getPluginManager().registerEvents(versionChecker, this);
            versionChecker.check();
        } catch (RuntimeException exception) {
            // The checker may already be constructed or registered when check() throws, so it is
            // stopped and cleared so that onDisable does not stop it a second time.
            if (versionChecker != null) {
                versionChecker.stop();
                versionChecker = null;
            }
            getLogger().warning("Could not start the version checker: " + exception.getMessage());
            getLogger().warning("If this problem persists, make sure you are using the latest PlayerSit version.");
        }
    }

    @Override
    public void onDisable() {
        if (versionChecker != null) {
            versionChecker.stop();
        }
        // Null check because onDisable can run after an onEnable that failed before the seat
        // manager was assigned.
        if (seatManager != null) {
            seatManager.removeAllSeats();
        }
    }
}
