package net.ixdevo.stolz.tablistConfig;

import net.ixdevo.stolz.tablistConfig.Listeners.PlayerJoinListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class TablistConfig extends JavaPlugin {

    private TablistUpdater updater;

    @Override
    public void onEnable() {
        getLogger().info("Started tablist plugin.");
        saveDefaultConfig();
        this.updater = new TablistUpdater(this);
        this.updater.start();
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
    }

    @Override
    public void onDisable() {
        getLogger().info("Btw. Tomo ist dumm - Only the OG's will understand.");
        if (updater != null) {
            updater.stop();
        }
    }
}
