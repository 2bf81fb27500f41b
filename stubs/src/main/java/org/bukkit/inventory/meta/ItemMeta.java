// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    void displayName(Component displayName);

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    void lore(List<? extends Component> lore);
}
