/*
 * Keeps every online player's tab-list header and footer current by rebuilding them from the
 * plugin config on each timer run. Players whose tab list is disabled get blank ones. start
 * schedules the repeating task and stop cancels it, and the task field is the only state shared
 * between them.
 */
package net.ixdevo.stolz.tablistConfig;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.ixdevo.stolz.tablistConfig.util.PlaceholderReplacer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TablistUpdater {

    private final JavaPlugin plugin;
    private final PlaceholderReplacer replacer;
    private final PlayerDataManager dataManager;
    private BukkitTask task;

    public TablistUpdater(JavaPlugin plugin, PlayerDataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.replacer = new PlaceholderReplacer(plugin);
    }

    public void start() {
        // A second start while the task is live is ignored, so only one timer runs.
        if (task != null && !task.isCancelled()) {
            return;
        }

        // runTaskTimer runs this on the main server thread with no delay, then every 20 ticks,
        // which is about once a second at full speed. The config is fetched on each run, so a
        // reload takes effect on the next pass.
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            FileConfiguration config = plugin.getConfig();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!dataManager.isTablistEnabled(player)) {
                    player.sendPlayerListHeaderAndFooter(Component.empty(), Component.empty());
                    continue;
                }
                Component header = buildSection(config, "header", player);
                Component footer = buildSection(config, "footer", player);
                player.sendPlayerListHeaderAndFooter(header, footer);
            }
        }, 0L, 20L);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            // Clearing the reference lets a later start schedule a fresh task.
            task = null;
        }
    }

    // Joins the consecutive keys prefix_1, prefix_2, ... until the first missing one
    private Component buildSection(FileConfiguration config, String sectionPrefix, Player player) {
        TextComponent.Builder builder = Component.text();
        int index = 1;

        while (true) {
            String key = sectionPrefix + "_" + index;
            if (!config.contains(key)) {
                break;
            }

            String text = config.getString(key);
            if (text != null) {
                String replaced = replacer.replace(text, player);
                Component line = LegacyComponentSerializer.legacySection().deserialize(replaced);
                builder.append(line);

                String nextKey = sectionPrefix + "_" + (index + 1);
                // The newline is added only when another key follows, so header_1 = A and header_2
                // = B give A, newline, B, with no trailing blank line.
                if (config.contains(nextKey)) {
                    builder.append(Component.newline());
                }
            }

            index++;
        }

        return builder.build();
    }
}
