// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
