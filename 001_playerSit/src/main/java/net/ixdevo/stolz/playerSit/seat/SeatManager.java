/*
 * Lets a player sit by spawning a small, invisible-sized Interaction entity at a spot, mounting
 * the player on it, and tracking that entity in a map keyed by the player's UUID. Each seat also
 * carries a byte marker in its persistent data, so isSeatEntity can recognise seats that the map
 * no longer tracks. removeStaleSeat drops a map entry and its entity once the entity is gone or
 * the player no longer rides it. sit and isSitting both call it, so the map corrects itself over
 * time. removeAllSeats clears every tracked seat at once.
 */
package net.ixdevo.stolz.playerSit.seat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.ixdevo.stolz.playerSit.PlayerSit;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public final class SeatManager {
    private final NamespacedKey seatKey;
    /**
     * One seat per player, keyed by UUID; an entry can be stale until removeStaleSeat or isSitting
     * checks it.
     */
    private final Map<UUID, Interaction> seats = new HashMap<>();

    public SeatManager(PlayerSit plugin) {
        this.seatKey = new NamespacedKey(plugin, "playersit-seat");
    }

    public void toggleSit(Player player) {
        if (this.isSitting(player)) {
            this.unsit(player);
        } else {
            this.sit(player);
        }
    }

    public boolean sit(Player player) {
        return this.sit(player, null);
    }

    /**
     * A null location means "sit here": the player must be on the ground, and the seat goes
     * slightly below their feet. A given location skips the ground checks. Returns true only when
     * the player is mounted and the seat is tracked.
     */
    public boolean sit(Player player, Location location) {
        // Pruning first means a dead or abandoned seat can't make the isTrackedSeat branch below
        // fire wrongly. A seat the player still rides survives, so calling sit while seated stands
        // the player up and returns false.
        this.removeStaleSeat(player);
        if (player.isInsideVehicle()) {
            Entity vehicle = player.getVehicle();
            if (vehicle != null && this.isTrackedSeat(player, vehicle)) {
                this.unsit(player);
            } else {
                player.sendMessage(Component.text("You are already riding something.", NamedTextColor.RED));
            }
            return false;
        }

        Location seatLocation = location;
        if (seatLocation == null) {
            if (!player.isOnGround() || player.isFlying() || player.isGliding()) {
                player.sendMessage(Component.text("You must be on the ground to sit.", NamedTextColor.RED));
                return false;
            }

            seatLocation = player.getLocation().clone();
            // Lowered by a quarter block; for example, a player at y=64.0 gets a seat at y=63.75.
            seatLocation.setY(seatLocation.getY() - 0.25);
        }
        World world = seatLocation.getWorld();
        if (world == null) {
            return false;
        }

        // The consumer configures the entity before it is added to the world, so it never exists
        // unmarked or with gravity.
        Interaction seat = world.spawn(seatLocation, Interaction.class, spawned -> {
            spawned.setInvulnerable(true);
            // Non-persistent, so the seat is not saved with the chunk and can't survive a restart
            // as a leftover.
            spawned.setPersistent(false);
            spawned.setGravity(false);
            spawned.setSilent(true);
            spawned.setInteractionWidth(0.3F);
            spawned.setInteractionHeight(0.3F);
            // The marker value 1 is exactly what isSeatEntity tests for.
            spawned.getPersistentDataContainer().set(this.seatKey, PersistentDataType.BYTE, (byte) 1);
            spawned.setVelocity(new Vector(0, 0, 0));
        });

        // If mounting is refused, the fresh entity is removed so no unmarked orphan stays behind
        // untracked.
        if (!seat.addPassenger(player)) {
            seat.remove();
            return false;
        }

        this.seats.put(player.getUniqueId(), seat);
        return true;
    }

    public void unsit(Player player) {
        // The entry is removed before anything else, so a repeated call for the same player
        // returns at once.
        Interaction seat = this.seats.remove(player.getUniqueId());
        if (seat == null) {
            return;
        }

        // The player is only dismounted from this seat, which leaves any other vehicle they moved
        // to untouched.
        if (player.isInsideVehicle() && player.getVehicle() != null
                && player.getVehicle().getUniqueId().equals(seat.getUniqueId())) {
            player.leaveVehicle();
        }
        this.removeSeatEntity(seat);
    }

    /**
     * If the entity is this player's tracked seat, it does a full unsit. Otherwise, if the entity
     * carries the seat marker, only that entity is removed and the player's own tracking is left
     * as is.
     */
    public void unsit(Player player, Entity expectedSeat) {
        Interaction trackedSeat = this.seats.get(player.getUniqueId());
        if (trackedSeat != null && trackedSeat.getUniqueId().equals(expectedSeat.getUniqueId())) {
            this.unsit(player);
        } else if (this.isSeatEntity(expectedSeat)) {
            expectedSeat.remove();
        }
    }

    public boolean isSitting(Player player) {
        Interaction seat = this.seats.get(player.getUniqueId());
        // Sitting means the tracked seat is still alive and is the player's current vehicle,
        // compared by UUID.
        boolean sitting = this.isUsableSeat(seat) && player.isInsideVehicle() && player.getVehicle() != null
                && player.getVehicle().getUniqueId().equals(seat.getUniqueId());
        if (!sitting) {
            // A false result also clears any stale entry and entity as a side effect.
            this.removeStaleSeat(player);
        }
        return sitting;
    }

    public boolean isTrackedSeat(Player player, Entity entity) {
        Interaction seat = this.seats.get(player.getUniqueId());
        return seat != null && seat.getUniqueId().equals(entity.getUniqueId());
    }

    public boolean isSeatEntity(Entity entity) {
        if (entity instanceof Interaction interaction) {
            PersistentDataContainer data = interaction.getPersistentDataContainer();
            Byte marker = data.get(this.seatKey, PersistentDataType.BYTE);
            return marker != null && marker == 1;
        }
        return false;
    }

    public void removeAllSeats() {
        // removeSeatEntity skips seats that are already invalid. The map is cleared after the loop
        // so iteration is not disturbed.
        for (Interaction seat : this.seats.values()) {
            this.removeSeatEntity(seat);
        }
        this.seats.clear();
    }

    private void removeStaleSeat(Player player) {
        Interaction seat = this.seats.get(player.getUniqueId());
        if (seat == null) {
            return;
        }

        Entity vehicle = player.getVehicle();
        // The entry is kept only while the seat is alive and the player is riding exactly it.
        if (this.isUsableSeat(seat) && vehicle != null && vehicle.getUniqueId().equals(seat.getUniqueId())) {
            return;
        }

        this.seats.remove(player.getUniqueId());
        this.removeSeatEntity(seat);
    }

    /**
     * isValid turns false once an entity is removed or unloaded; isDead covers entities marked for
     * removal.
     */
    private boolean isUsableSeat(Interaction seat) {
        return seat != null && seat.isValid() && !seat.isDead();
    }

    private void removeSeatEntity(Interaction seat) {
        if (this.isUsableSeat(seat)) {
            seat.remove();
        }
    }
}
