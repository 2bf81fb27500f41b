package net.ixdevo.stolz.tablistConfig;

import java.util.Arrays;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class TablistGUI {
    private final JavaPlugin plugin;
    private final PlayerDataManager dataManager;

    public TablistGUI(JavaPlugin plugin, PlayerDataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    public void openGUI(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27, net.kyori.adventure.text.Component.text("Settings"));
        boolean enabled = dataManager.isTablistEnabled(player);
        ItemStack toggleItem = new ItemStack(enabled ? Material.LIME_DYE : Material.RED_DYE);
        ItemMeta meta = toggleItem.getItemMeta();
        meta.displayName(net.kyori.adventure.text.Component.text(enabled ? "Tablist: Enabled" : "Tablist: Disabled", enabled ? NamedTextColor.GREEN : NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(Arrays.asList(net.kyori.adventure.text.Component.text("Click to toggle tablist display", NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, false)));
        toggleItem.setItemMeta(meta);
        gui.setItem(13, toggleItem);
        player.openInventory(gui);
    }
}
