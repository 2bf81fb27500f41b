// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public interface Entity {
    UUID getUniqueId();

    Location getLocation();

    boolean isOnGround();

    boolean isInsideVehicle();

    Entity getVehicle();

    boolean leaveVehicle();

    boolean addPassenger(Entity passenger);

    void remove();

    boolean isValid();

    boolean isDead();

    void setInvulnerable(boolean flag);

    void setPersistent(boolean persistent);

    void setGravity(boolean gravity);

    void setSilent(boolean flag);

    void setVelocity(Vector velocity);

    PersistentDataContainer getPersistentDataContainer();
}
