// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Slab extends BlockData {
    Type getType();

    enum Type {
        TOP, BOTTOM, DOUBLE
    }
}
