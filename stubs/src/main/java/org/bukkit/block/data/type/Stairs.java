// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;

public interface Stairs extends Bisected {
}
