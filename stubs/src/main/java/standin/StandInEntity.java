// Stand-in of a Paper entity (see README): a location, a vehicle and passengers, persistent data.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public abstract class StandInEntity implements Entity {
    public Location location;
    public boolean onGround = true;
    private final UUID uniqueId;
    private final List<StandInEntity> passengers = new ArrayList<>();
    private final Map<NamespacedKey, Object> data = new HashMap<>();
    private StandInEntity vehicle;
    private boolean dead;

    protected StandInEntity(Location location, UUID uniqueId) {
        this.location = location;
        this.uniqueId = uniqueId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean leaveVehicle() {
        if (vehicle == null) {
            return false;
        }
        vehicle.passengers.remove(this);
        vehicle = null;
        return true;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        StandInEntity entity = (StandInEntity) passenger;
        // A passenger already riding something, or the entity itself, gives false here; Paper
        // moves a riding passenger over and throws for the entity itself.
        if (dead || entity.vehicle != null || entity == this) {
            return false;
        }
        passengers.add(entity);
        entity.vehicle = this;
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        List.copyOf(passengers).forEach(StandInEntity::leaveVehicle);
        leaveVehicle();
        ((StandInWorld) location.getWorld()).entities.remove(this);
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    /**
     * These setters, down to setVelocity, are ignored here; Paper applies each of them to the
     * entity.
     */
    @Override
    public void setInvulnerable(boolean flag) {
    }

    @Override
    public void setPersistent(boolean persistent) {
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    @Override
    public void setSilent(boolean flag) {
    }

    @Override
    public void setVelocity(Vector velocity) {
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return new PersistentDataContainer() {
            @Override
            public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
                data.put(key, value);
            }

            @Override
            public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
                return type.getComplexType().cast(data.get(key));
            }
        };
    }
}
