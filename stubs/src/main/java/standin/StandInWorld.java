// Stand-in of a Paper world (see README): block types and block data by position, and spawned entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Vehicle;

public class StandInWorld implements World {
    public final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final Map<List<Integer>, BlockData> data = new HashMap<>();

    public void setBlock(int x, int y, int z, Material type, BlockData blockData) {
        types.put(List.of(x, y, z), type);
        data.put(List.of(x, y, z), blockData);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        World world = this;
        return new Block() {
            @Override
            public Material getType() {
                return types.getOrDefault(List.of(x, y, z), Material.AIR);
            }

            @Override
            public BlockData getBlockData() {
                return data.get(List.of(x, y, z));
            }

            @Override
            public Location getLocation() {
                return new Location(world, x, y, z);
            }
        };
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        // Always builds a Seat, so a class that Seat doesn't implement throws ClassCastException,
        // unlike Paper, which spawns the requested type.
        T entity = clazz.cast(new Seat(location.clone()));
        function.accept(entity);
        entities.add(entity);
        return entity;
    }

    /** The one kind of entity that the plugins spawn. */
    private static final class Seat extends StandInEntity implements Interaction, Vehicle {
        private Seat(Location location) {
            super(location, UUID.randomUUID());
        }

        /**
         * This setter and the height setter store nothing, unlike Paper.
         */
        @Override
        public void setInteractionWidth(float width) {
        }

        @Override
        public void setInteractionHeight(float height) {
        }
    }
}
