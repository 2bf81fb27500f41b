/*
 * Main plugin class: onEnable registers one Listener for events and also runs that same instance's
 * executeEverySecond as a timer every 20 ticks, one second at the normal tick rate, starting with
 * the next tick. radioactivityValues is static and keyed by item type, while playerRadioactivity
 * holds a count per Player object.
 */
package net.ixdevo.stolz.radiationcraft;

import java.util.HashMap;
import java.util.Map;

import net.ixdevo.stolz.radiationcraft.Listeners.Listener;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class RadiationCraft extends JavaPlugin {

    // Points that an eaten or drunk item adds; items not listed add 5
    public static final Map<Material, Integer> radioactivityValues = new HashMap<>(Map.of(
            Material.ROTTEN_FLESH, 10,
            Material.SPIDER_EYE, 15,
            Material.POISONOUS_POTATO, 20,
            Material.GOLDEN_APPLE, 0,
            Material.MILK_BUCKET, 0));

    public final Map<Player, Integer> playerRadioactivity = new HashMap<>();

    @Override
    public void onEnable() {
        Listener listener = new Listener();
        getServer().getPluginManager().registerEvents(listener, this);
        getServer().getScheduler().runTaskTimer(this, listener::executeEverySecond, 0L, 20L);
    }
}
