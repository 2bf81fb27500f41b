// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public Inventory getClickedInventory() {
        int topSize = transaction.getTopInventory().getSize();
        return rawSlot < 0 ? null : rawSlot < topSize ? transaction.getTopInventory() : transaction.getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        int topSize = transaction.getTopInventory().getSize();
        // Bottom index is rawSlot minus top size, unlike Bukkit, which reorders player-inventory
        // slots.
        return clicked == null ? null : clicked.getItem(rawSlot < topSize ? rawSlot : rawSlot - topSize);
    }
}
