/*
 * Sends each joining player the tab-list header and footer at once, built from numbered config
 * keys with placeholders filled in for that player. When the shared data manager reports the tab
 * list as disabled for the player, blank ones are sent instead; later refreshes come from the
 * repeating updater task.
 */
package net.ixdevo.stolz.tablistConfig.Listeners;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.ixdevo.stolz.tablistConfig.PlayerDataManager;
import net.ixdevo.stolz.tablistConfig.util.PlaceholderReplacer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerJoinListener implements Listener {

    private final JavaPlugin plugin;
    private final PlaceholderReplacer replacer;
    private final PlayerDataManager dataManager;

    public PlayerJoinListener(JavaPlugin plugin, PlayerDataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.replacer = new PlaceholderReplacer(plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Empty components clear any header and footer the client still shows, rather than leaving
        // them unchanged.
        if (!dataManager.isTablistEnabled(player)) {
            player.sendPlayerListHeaderAndFooter(Component.empty(), Component.empty());
            return;
        }
        FileConfiguration config = plugin.getConfig();

        Component header = loadSection(config, "header", player);
        Component footer = loadSection(config, "footer", player);

        player.sendPlayerListHeaderAndFooter(header, footer);
    }

    private Component loadSection(FileConfiguration config, String sectionPrefix, Player player) {
        TextComponent.Builder builder = Component.text();
        int index = 1;

        while (true) {
            // Keys are read as header_1, header_2 and so on, and the first missing index ends the
            // section, so with header_1, header_2 and header_4 set, header_4 is never read.
            String key = sectionPrefix + "_" + index;
            if (!config.contains(key)) {
                break;
            }

            String text = config.getString(key);
            // A key that yields null adds nothing, but counting goes on past it.
            if (text != null) {
                String replaced = replacer.replace(text, player);
                Component lineComponent = LegacyComponentSerializer.legacySection().deserialize(replaced);
                builder.append(lineComponent);
                // A newline follows every line, the last one included, unlike the updater, which
                // only puts newlines between lines.
                builder.append(Component.newline());
            }

            index++;
        }

        return builder.build();
    }

}
