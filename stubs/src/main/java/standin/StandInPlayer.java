// Stand-in of a Paper player (see README): holds the permissions that the host gives him and keeps
// what he receives (chat, action bar, header and footer, the open inventory, sounds, effects, health).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;

public class StandInPlayer extends StandInEntity implements Player {
    public final List<String> messages = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<PotionEffect> effects = new ArrayList<>();
    public final Map<String, Boolean> permissions = new HashMap<>();
    public String header = "";
    public String footer = "";
    public double health = 20;
    public boolean op;
    public boolean flying;
    public boolean gliding;
    public boolean sneaking;
    public int ping;
    private final StandInServer server;
    private final String name;
    private final Inventory inventory = new StandInInventory(null, 36, Component.text("Inventory"));
    private InventoryView openInventory;

    public StandInPlayer(StandInServer server, String name) {
        // the UUID that a server in offline mode gives, the same at each join
        super(new Location(server.world, 0.5, 64, 0.5), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(LegacyComponentSerializer.legacySection().serialize(message));
    }

    @Override
    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        this.header = LegacyComponentSerializer.legacySection().serialize(header);
        this.footer = LegacyComponentSerializer.legacySection().serialize(footer);
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        String byDefault = server.permissionDefaults.getOrDefault(permission, "op");
        // A not op default is never granted here; Bukkit grants it to non-operators.
        return set != null ? set : byDefault.equals("true") || op && byDefault.equals("op");
    }

    @Override
    public boolean isOnline() {
        return server.players.contains(this);
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public boolean isGliding() {
        return gliding;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public int getPing() {
        return ping;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        HumanEntity self = this;
        openInventory = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public Inventory getBottomInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return self;
            }
        };
        return openInventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect);
    }

    @Override
    public void setHealth(double health) {
        // Any value is stored; Paper throws for health below 0 or above the maximum.
        this.health = health;
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                (position == ChatMessageType.ACTION_BAR ? actionBar : messages).add(component.toPlainText());
            }
        };
    }
}
