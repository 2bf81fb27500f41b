// Stand-in of Paper's item meta (see README): display name, lore and custom potion effects.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class StandInItemMeta implements PotionMeta {
    private final List<PotionEffect> effects = new ArrayList<>();
    private Component displayName;

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : LegacyComponentSerializer.legacySection().serialize(displayName);
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null ? null : LegacyComponentSerializer.legacySection().deserialize(name);
    }

    @Override
    public void lore(List<? extends Component> lore) {
        // nothing here shows lore
    }

    @Override
    public List<PotionEffect> getCustomEffects() {
        return List.copyOf(effects);
    }

    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        // Ignores overwrite and appends; Paper rejects or replaces an effect of the same type.
        return effects.add(effect);
    }
}
