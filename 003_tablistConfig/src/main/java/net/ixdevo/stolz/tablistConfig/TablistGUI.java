/*
 * Shows a 27-slot settings inventory with one dye in slot 13 that reflects the player's tablist
 * setting. openGUI records that exact inventory per UUID. Clicks count only when the view's top
 * inventory is the recorded instance. Every click in such a view is cancelled, and a click on slot
 * 13 flips the stored setting and redraws the dye.
 */
package net.ixdevo.stolz.tablistConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class TablistGUI implements Listener {
    private final JavaPlugin plugin;
    private final PlayerDataManager dataManager;
    /**
     * Holds the last inventory opened per player. Reopening replaces it, so an older inventory
     * stops reacting to clicks.
     */
    private final Map<UUID, Inventory> openGuis = new HashMap<>();

    public TablistGUI(JavaPlugin plugin, PlayerDataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    public void openGUI(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27, Component.text("Settings"));
        setToggleItem(gui, player);
        openGuis.put(player.getUniqueId(), gui);
        player.openInventory(gui);
    }

    private void setToggleItem(Inventory gui, Player player) {
        boolean enabled = dataManager.isTablistEnabled(player);
        ItemStack toggleItem = new ItemStack(enabled ? Material.LIME_DYE : Material.RED_DYE);
        ItemMeta meta = toggleItem.getItemMeta();
        // Italic is turned off because custom item names and lore render italic by default.
        meta.displayName(Component.text(enabled ? "Tablist: Enabled" : "Tablist: Disabled", enabled ? NamedTextColor.GREEN : NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(Arrays.asList(Component.text("Click to toggle tablist display", NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, false)));
        toggleItem.setItemMeta(meta);
        // Slot 13 is the centre of the 3×9 grid: row 1 × 9 + column 4.
        gui.setItem(13, toggleItem);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory gui = event.getView().getTopInventory();
        // The inventories are compared by reference, so another inventory with the same title is
        // ignored.
        if (!(event.getWhoClicked() instanceof Player player) || gui != openGuis.get(player.getUniqueId())) {
            return;
        }

        // This also cancels clicks in the player's own inventory while the view is open.
        event.setCancelled(true);
        // Raw slots 0–26 belong to the top inventory, so 13 means only the dye slot.
        if (event.getRawSlot() != 13) {
            return;
        }

        dataManager.setTablistEnabled(player, !dataManager.isTablistEnabled(player));
        // The dye is redrawn from the newly saved value.
        setToggleItem(gui, player);
    }
}
