// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    BlockData getBlockData();

    Location getLocation();
}
