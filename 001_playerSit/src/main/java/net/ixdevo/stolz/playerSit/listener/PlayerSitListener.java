/*
 * Connects player events to SeatManager. A main-hand right-click on bottom stairs or a bottom slab
 * seats the player one tick later. Quitting, kicks, death, damage (when enabled), teleporting,
 * sneaking and leaving or dismounting the seat all end the sit. Most of these go through
 * runUnsitNextTick, which captures the seat now and unsits a tick later, so the seat is removed
 * outside the event being handled. Per-player choices come from PlayerSettings. Clicks that start
 * or end a sit are denied so the block and held item are not used.
 */
package net.ixdevo.stolz.playerSit.listener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.ixdevo.stolz.playerSit.PlayerSit;
import net.ixdevo.stolz.playerSit.seat.SeatManager;
import net.ixdevo.stolz.playerSit.settings.PlayerSettings;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Slab;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public final class PlayerSitListener implements Listener {
    private final PlayerSit plugin;
    private final SeatManager seatManager;
    private final PlayerSettings playerSettings;

    public PlayerSitListener(PlayerSit plugin, SeatManager seatManager, PlayerSettings playerSettings) {
        this.plugin = plugin;
        this.seatManager = seatManager;
        this.playerSettings = playerSettings;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        seatManager.unsit(event.getPlayer());
    }

    /**
     * With ignoreCancelled, a kick that another listener cancelled leaves the player seated.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        seatManager.unsit(event.getPlayer());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        seatManager.unsit(event.getEntity());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(@NotNull EntityDamageEvent event) {
        // Only seated players are affected, and only when their setting is on. The damage itself
        // still goes through.
        if (event.getEntity() instanceof Player player && seatManager.isSitting(player)) {
            if (playerSettings.unsitOnDamage(player)) {
                player.sendMessage(Component.text("You took damage, and your sitting was automatically canceled.", NamedTextColor.RED));
                seatManager.unsit(player);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        if (seatManager.isSitting(event.getPlayer())) {
            // The vehicle is read while the event is handled. If it is null, runUnsitNextTick does
            // nothing.
            runUnsitNextTick(event.getPlayer(), event.getPlayer().getVehicle());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onVehicleExit(@NotNull VehicleExitEvent event) {
        // Reacts only when the vehicle left is a seat the seat manager tracks for this player, so
        // ordinary vehicles such as boats or horses are ignored.
        if (event.getExited() instanceof Player player && seatManager.isTrackedSeat(player, event.getVehicle())) {
            runUnsitNextTick(player, event.getVehicle());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDismount(@NotNull EntityDismountEvent event) {
        if (event.getEntity() instanceof Player player && seatManager.isSeatEntity(event.getDismounted())) {
            runUnsitNextTick(player, event.getDismounted());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onToggleSneak(PlayerToggleSneakEvent event) {
        // Only pressing sneak stands the player up; releasing it fires with isSneaking false and
        // is ignored.
        if (event.isSneaking() && seatManager.isSitting(event.getPlayer())) {
            runUnsitNextTick(event.getPlayer(), event.getPlayer().getVehicle());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteract(@NotNull PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // If another listener already denied using the block, no sit starts and nothing is
        // changed.
        if (event.useInteractedBlock() == Event.Result.DENY) {
            return;
        }

        Player player = event.getPlayer();
        if (!playerSettings.sitOnStairsAndSlabs(player)) {
            return;
        }

        // Sneaking while right-clicking skips sitting, so the block can still be used normally.
        if (player.isSneaking()) {
            return;
        }

        Block block = event.getClickedBlock();
        // Off-hand interactions only get blocked on seat blocks; sitting is handled by the main hand
        if (event.getHand() != EquipmentSlot.HAND) {
            if (isSeatBlock(block)) {
                denyInteraction(event);
            }
            return;
        }

        // A main-hand right-click while already seated stands the player up instead of sitting
        // again, whatever block was clicked.
        if (seatManager.isSitting(player)) {
            Entity seat = player.getVehicle();
            denyInteraction(event);
            runUnsitNextTick(player, seat);
            return;
        }

        if (block == null || !player.hasPermission("playersit.sit")) {
            return;
        }

        if (!isSeatBlock(block)) {
            return;
        }

        // Centres the seat on the block and raises it a quarter block. For a block at (10, 64, -3)
        // the seat is at (10.5, 64.25, -2.5), facing the player's current yaw.
        Location seatLocation = block.getLocation().add(0.5, 0.25, 0.5);
        seatLocation.setYaw(player.getLocation().getYaw());
        denyInteraction(event);
        // Sitting is delayed one tick, so the player, their seat state and the block are checked
        // again. The player may have left, sat through another click, or the block may have
        // changed.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (player.isOnline() && !seatManager.isSitting(player) && isSeatBlock(block)) {
                seatManager.sit(player, seatLocation);
            }
        });
    }

    private boolean isSeatBlock(Block block) {
        if (block == null) {
            return false;
        }
        BlockData data = block.getBlockData();
        // Only bottom slabs and the lower half of stairs count; top slabs, double slabs and
        // upside-down stairs are rejected.
        if (data instanceof Slab slab) {
            return slab.getType() == Slab.Type.BOTTOM;
        }
        if (data instanceof Stairs stairs) {
            return stairs.getHalf() == Bisected.Half.BOTTOM;
        }
        return false;
    }

    private void denyInteraction(PlayerInteractEvent event) {
        event.setUseInteractedBlock(Event.Result.DENY);
        event.setUseItemInHand(Event.Result.DENY);
    }

    private void runUnsitNextTick(Player player, Entity seat) {
        // Nothing is scheduled for a null seat or after the plugin is disabled, since Bukkit
        // refuses to schedule tasks for a disabled plugin.
        if (seat == null || !plugin.isEnabled()) {
            return;
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                seatManager.unsit(player, seat);
            }
        }.runTask(plugin);
    }
}
