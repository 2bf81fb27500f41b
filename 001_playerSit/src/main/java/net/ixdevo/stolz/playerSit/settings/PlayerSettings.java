/*
 * Stores two per-player boolean preferences in player-settings.yml in the plugin's data folder,
 * under players.<uuid>.<setting>. A missing per-player value falls back to the plugin config key
 * of the same name, and then to true. Each toggle inverts the effective value, writes it
 * explicitly for that player, and saves the whole file immediately.
 */
package net.ixdevo.stolz.playerSit.settings;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import net.ixdevo.stolz.playerSit.PlayerSit;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class PlayerSettings {
    private final PlayerSit plugin;
    private final File settingsFile;
    private final YamlConfiguration settings;

    public PlayerSettings(PlayerSit plugin) {
        this.plugin = plugin;
        this.settingsFile = new File(plugin.getDataFolder(), "player-settings.yml");
        // If the file does not exist yet, this yields an empty configuration, so every lookup uses
        // the fallbacks.
        this.settings = YamlConfiguration.loadConfiguration(this.settingsFile);
    }

    public boolean unsitOnDamage(Player player) {
        // For example, with no entry for the player and the key absent from config, this returns
        // true. Toggling then stores false under players.<uuid>.unsit-on-damage.
        return this.settings.getBoolean(this.path(player, "unsit-on-damage"), this.plugin.getConfig().getBoolean("unsit-on-damage", true));
    }

    public boolean sitOnStairsAndSlabs(Player player) {
        return this.settings.getBoolean(this.path(player, "sit-on-stairs-slabs"), this.plugin.getConfig().getBoolean("sit-on-stairs-slabs", true));
    }

    public void toggleUnsitOnDamage(Player player) {
        this.set(player, "unsit-on-damage", !this.unsitOnDamage(player));
    }

    public void toggleSitOnStairsAndSlabs(Player player) {
        this.set(player, "sit-on-stairs-slabs", !this.sitOnStairsAndSlabs(player));
    }

    private String path(Player player, String setting) {
        return "players." + player.getUniqueId() + "." + setting;
    }

    /**
     * The in-memory value changes even if saving fails; the failure is only logged, so the change
     * lasts until restart.
     */
    private void set(Player player, String setting, boolean value) {
        this.settings.set(this.path(player, setting), value);
        try {
            this.settings.save(this.settingsFile);
        } catch (IOException exception) {
            this.plugin.getLogger().log(Level.SEVERE, "Could not save player settings", exception);
        }
    }
}
