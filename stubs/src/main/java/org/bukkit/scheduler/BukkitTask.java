// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.scheduler;

public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}
