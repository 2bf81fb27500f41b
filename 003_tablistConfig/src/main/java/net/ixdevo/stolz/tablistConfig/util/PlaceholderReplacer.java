/*
 * Fills a tab-list template with live values for %online%, %players_online%, %ping%, %player%,
 * %tps% and %mspt%. Ping and server timing are read through calls wrapped so that a missing or
 * failing method gives N/A instead of an exception.
 */
package net.ixdevo.stolz.tablistConfig.util;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderReplacer {

    private final JavaPlugin plugin;
    private final DecimalFormat format;

    public PlaceholderReplacer(JavaPlugin plugin) {
        this.plugin = plugin;
        this.format = new DecimalFormat("#0.##");
    }

    public String replace(String text, Player player) {
        if (text == null) {
            return "";
        }

        int online = Bukkit.getOnlinePlayers().size();
        text = text.replace("%online%", String.valueOf(online));
        // %online% is replaced first, but it cannot match inside %players_online%, because an
        // underscore comes before online there.
        text = text.replace("%players_online%", String.valueOf(online));

        String ping = getPing(player);
        text = text.replace("%ping%", ping);

        String playerName = player != null ? player.getName() : "Unknown";
        text = text.replace("%player%", playerName);

        double tps = fetchTpsValue();

        String tpsStr = "N/A";
        String msptStr = "N/A";

        if (!Double.isNaN(tps)) {
            // Uses one decimal place, so a TPS of 19.96 prints as 20.0.
            DecimalFormat tpsFmt = new DecimalFormat("#0.0");
            tpsStr = tpsFmt.format(tps);
        }

        try {
            // Caught as Throwable so that a server lacking this method falls back to the
            // TPS-derived value in the catch block.
            double avg = Bukkit.getServer().getAverageTickTime();
            if (!Double.isNaN(avg) && avg > 0) {
                msptStr = format.format(avg);
            } else if (!Double.isNaN(tps) && tps > 0) {
                // Fallback when the average tick time is unusable: 20 TPS gives 1000 / 20 = 50 ms,
                // printed as 50 by the #0.## pattern.
                double mspt = 1000.0 / tps;
                msptStr = format.format(mspt);
            }
        } catch (Throwable ignored) {
            if (!Double.isNaN(tps) && tps > 0) {
                double mspt = 1000.0 / tps;
                msptStr = format.format(mspt);
            }
        }

        text = text.replace("%tps%", tpsStr);
        text = text.replace("%mspt%", msptStr);

        return text;
    }

    private String getPing(Player player) {
        if (player == null) {
            return "N/A";
        }

        // Resolved reflectively; any failure yields N/A
        try {
            Method getPing = player.getClass().getMethod("getPing");
            Object raw = getPing.invoke(player);

            if (!(raw instanceof Number)) {
                return "N/A";
            }

            // Fractional values are cut off to whole milliseconds.
            return String.valueOf(((Number) raw).intValue());
        } catch (Exception e) {
            return "N/A";
        }
    }

    private double fetchTpsValue() {
        try {
            double[] tps = Bukkit.getServer().getTPS();
            if (tps == null || tps.length <= 0) {
                return Double.NaN;
            }
            // Only the first entry of the array is used.
            return tps[0];
        } catch (Throwable e) {
            return Double.NaN;
        }
    }

}
