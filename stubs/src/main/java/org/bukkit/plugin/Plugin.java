// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
