// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    /**
     * Takes no reason or leave message, unlike Bukkit.
     */
    public PlayerKickEvent(Player playerKicked) {
        super(playerKicked);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
