// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
