/*
 * Stores each player's tablist on/off choice in playerdata.yml in the plugin's data folder, under
 * the key players.<uuid>.tablistEnabled. The file is read once when this object is built, and the
 * file is rewritten after every change.
 */
package net.ixdevo.stolz.tablistConfig;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDataManager {
    private final JavaPlugin plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        this.dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public boolean isTablistEnabled(Player player) {
        // A player with no stored entry counts as enabled.
        return dataConfig.getBoolean("players." + player.getUniqueId().toString() + ".tablistEnabled", true);
    }

    public void setTablistEnabled(Player player, boolean enabled) {
        dataConfig.set("players." + player.getUniqueId().toString() + ".tablistEnabled", enabled);
        // Each toggle saves the whole file. If the write fails, the error is only logged, and the
        // in-memory value stays changed.
        saveData();
    }

    private void saveData() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save player data: " + e.getMessage());
        }
    }
}
