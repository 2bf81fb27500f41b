/*
 * Plugin entry point that writes the default config, starts the refresh task, and gives one shared
 * data manager to the join listener, the GUI and the tablist command.
 */
package net.ixdevo.stolz.tablistConfig;

import net.ixdevo.stolz.tablistConfig.Listeners.PlayerJoinListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class TablistConfig extends JavaPlugin {

    private TablistUpdater updater;

    @Override
    public void onEnable() {
        getLogger().info("Started tablist plugin.");
        // Runs before anything reads the config, so the header and footer keys exist on first
        // start.
        saveDefaultConfig();
        PlayerDataManager dataManager = new PlayerDataManager(this);
        this.updater = new TablistUpdater(this, dataManager);
        this.updater.start();
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this, dataManager), this);
        TablistGUI gui = new TablistGUI(this, dataManager);
        getServer().getPluginManager().registerEvents(gui, this);
        getCommand("tablist").setExecutor(new TablistCommand(this, dataManager, gui));
    }

    @Override
    public void onDisable() {
        getLogger().info("Btw. Tomo ist dumm - Only the OG's will understand.");
        // The updater is still null if enabling failed before it was created.
        if (updater != null) {
            updater.stop();
        }
    }
}
