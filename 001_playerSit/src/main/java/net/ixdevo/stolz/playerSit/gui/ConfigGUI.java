/*
 * Builds and runs a per-player chest menu for toggling two PlayerSettings values: unsit on damage,
 * and auto-sit on stairs and slabs. open() creates a 27-slot inventory whose holder remembers the
 * owner's UUID, fills slots 11 and 15 from the current settings, and shows it. The click and drag
 * handlers recognise the menu by that holder type and block item movement. They toggle the
 * matching setting and redraw both slots so the labels always match the stored values. The class
 * must be registered as a listener, or the menu is neither protected nor functional.
 */
package net.ixdevo.stolz.playerSit.gui;

import java.util.Collections;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.ixdevo.stolz.playerSit.settings.PlayerSettings;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public final class ConfigGUI implements Listener {
    private static final Component GUI_TITLE = Component.text("Sit Configuration");

    private final PlayerSettings playerSettings;

    public ConfigGUI(PlayerSettings playerSettings) {
        this.playerSettings = playerSettings;
    }

    public void open(Player player) {
        Inventory inventory = new ConfigInventoryHolder(player.getUniqueId()).getInventory();
        updateInventory(inventory, player);
        player.openInventory(inventory);
    }

    private void updateInventory(Inventory inventory, Player player) {
        boolean unsitOnDamage = playerSettings.unsitOnDamage(player);
        boolean sitOnBlocks = playerSettings.sitOnStairsAndSlabs(player);

        // Slot 11 shows its state through both the dye colour and the name. Slot 15 is always oak
        // stairs, so its state shows only in the green ON or red OFF name.
        inventory.setItem(11, createConfigItem(
                unsitOnDamage ? Material.LIME_DYE : Material.GRAY_DYE,
                "Unsit on Damage",
                unsitOnDamage
        ));
        inventory.setItem(15, createConfigItem(
                Material.OAK_STAIRS,
                "Auto-Sit on Blocks",
                sitOnBlocks
        ));
    }

    private ItemStack createConfigItem(Material material, String name, boolean enabled) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null for materials without meta; the item is then returned
        // unnamed instead of failing.
        if (meta != null) {
            meta.displayName(Component.text(name + ": " + (enabled ? "ON" : "OFF"), enabled ? NamedTextColor.GREEN : NamedTextColor.RED));
            meta.lore(Collections.singletonList(Component.text("Click to toggle", NamedTextColor.GRAY)));
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInventoryClick(@NotNull InventoryClickEvent event) {
        Inventory topInventory = event.getView().getTopInventory();
        // The menu is identified by its holder class and owner UUID rather than by its title. A
        // click only acts when the clicking player owns the menu.
        if (!(topInventory.getHolder() instanceof ConfigInventoryHolder holder)
                || !(event.getWhoClicked() instanceof Player player)
                || !holder.playerId().equals(player.getUniqueId())) {
            return;
        }

        // Cancelling comes before the clicked-inventory check. Clicks in the player's own
        // inventory while the menu is open, such as shift-clicks that would move items into the
        // menu, are therefore blocked too.
        event.setCancelled(true);
        if (event.getClickedInventory() != topInventory) {
            return;
        }

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) {
            return;
        }

        // Raw slots 0 to 26 are the top inventory, so 11 and 15 here are the same slots that
        // updateInventory fills. Any other slot changes nothing and plays no sound.
        if (event.getRawSlot() == 11) {
            playerSettings.toggleUnsitOnDamage(player);
        } else if (event.getRawSlot() == 15) {
            playerSettings.toggleSitOnStairsAndSlabs(player);
        } else {
            return;
        }

        // The open inventory is redrawn in place instead of being reopened, so the view stays on
        // screen and the new ON or OFF state appears at once.
        updateInventory(topInventory, player);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
    }

    @EventHandler
    public void onInventoryDrag(@NotNull InventoryDragEvent event) {
        Inventory topInventory = event.getView().getTopInventory();
        if (!(topInventory.getHolder() instanceof ConfigInventoryHolder holder)
                || !holder.playerId().equals(event.getWhoClicked().getUniqueId())) {
            return;
        }

        // Raw slots below the menu size (27) belong to the menu. A drag is cancelled only if it
        // touches at least one of them, so drags that stay inside the player's own inventory still
        // work.
        if (event.getRawSlots().stream().anyMatch(slot -> slot < topInventory.getSize())) {
            event.setCancelled(true);
        }
    }

    private static final class ConfigInventoryHolder implements InventoryHolder {
        private final UUID playerId;
        /**
         * The field initializer passes this holder, so the inventory reports it as its holder.
         * Each open() call creates a fresh holder and inventory.
         */
        private final Inventory inventory = Bukkit.createInventory(this, 27, GUI_TITLE);

        private ConfigInventoryHolder(UUID playerId) {
            this.playerId = playerId;
        }

        private UUID playerId() {
            return playerId;
        }

        @Override
        public @NotNull Inventory getInventory() {
            return inventory;
        }
    }
}
