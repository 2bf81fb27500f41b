/*
 * Drives the PlayerSit plugin end to end through StandInServer. Each test writes a config.yml,
 * loads and enables the plugin from target/classes and joins Steve. It then fires commands, events
 * and ticks, and checks seats, messages, saved settings and console lines. An HTTP server started
 * once for the whole class serves the versions manifest whose URL goes into versions-url; the
 * plain start() points it at a path that answers 404, so most tests run with a failed version
 * check. Several stand-ups only show after server.tick(1), and version check output can arrive
 * after start returns, so console checks go through awaitConsole.
 */
package net.ixdevo.stolz.playerSit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.sun.net.httpserver.HttpServer;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Slab;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInInventory;
import standin.StandInPlayer;
import standin.StandInServer;
import standin.VersionsServer;

class PlayerSitTest {
    /**
     * The line each joining player gets while the served manifest marks 1.0.0 deprecated; the
     * console warning carries the same text without the § codes, as
     * aDeprecatedVersionWarnsTheConsoleAndTellsEachJoiningPlayer shows.
     */
    private static final String NOTICE = "§ePlayerSit 1.0.0 is deprecated.§r §7Please update to the latest version.";
    /**
     * Shared by every test and stopped once in stopManifest; tests that need a different manifest
     * serve their own and stop it themselves.
     */
    private static HttpServer manifestServer;

    /**
     * A fresh folder per test, holding the PlayerSit data folder with config.yml and, once a
     * setting is saved, player-settings.yml.
     */
    @TempDir
    File plugins;
    private StandInServer server;
    private PlayerSit plugin;
    private StandInPlayer steve;

    @BeforeAll
    static void serveManifest() throws Exception {
        manifestServer = VersionsServer.serve(VersionsServer.manifest());
    }

    @AfterAll
    static void stopManifest() {
        manifestServer.stop(0);
    }

    /** Starts PlayerSit from its plugin.yml with these config.yml lines, and lets Steve join. */
    private void start(String config) throws Exception {
        // The data folder and config.yml are written before the server is built, so the plugin
        // finds this config on disk when it is enabled.
        new File(plugins, "PlayerSit").mkdirs();
        Files.writeString(new File(plugins, "PlayerSit/config.yml").toPath(), config);
        server = new StandInServer(plugins);
        // Loads the compiled plugin from target/classes, so the main classes must be built before
        // these tests run.
        plugin = (PlayerSit) server.loadPlugin(new File("target/classes"));
        server.enablePlugin(plugin);
        steve = server.join("Steve");
    }

    /**
     * Aims the version check at /missing.json on the shared manifest server, which the last test
     * shows ends in an HTTP 404 warning, so no deprecation notice reaches players.
     */
    private void start() throws Exception {
        start(manifestAt(manifestServer, "/missing.json"));
    }

    /**
     * Builds the single versions-url line, quoted so YAML reads the URL as one string; callers may
     * append further lines after its newline.
     */
    private static String manifestAt(HttpServer manifests, String path) {
        return "versions-url: '" + VersionsServer.url(manifests, path) + "'\n";
    }

    /**
     * Polls the console up to 100 times, 50 ms apart (about 5 s), for a line containing text, then
     * asserts it and prints the whole console on failure.
     */
    private void awaitConsole(String text) throws InterruptedException {
        for (int i = 0; i < 100 && server.console.stream().noneMatch(line -> line.contains(text)); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.console.stream().anyMatch(line -> line.contains(text)), server.console::toString);
    }

    /**
     * Fires a right-click on the block at (x, 64, 0) with the given hand and returns the event, so
     * callers can read useInteractedBlock after the listeners ran.
     */
    private PlayerInteractEvent rightClick(int x, EquipmentSlot hand) {
        PlayerInteractEvent event = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, server.world.getBlockAt(x, 64, 0), hand);
        server.callEvent(event);
        return event;
    }

    /**
     * Clicks a raw slot in whatever view Steve has open, so /configure-sit must have opened the
     * screen first.
     */
    private InventoryClickEvent click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(steve.getOpenInventory(), rawSlot);
        server.callEvent(event);
        return event;
    }

    /**
     * Reads players.<uuid>.<setting> straight from player-settings.yml on disk, so it sees only
     * values already saved; a setting never saved gives null.
     */
    private Object savedSetting(String setting) {
        File file = new File(plugins, "PlayerSit/player-settings.yml");
        return YamlConfiguration.loadConfiguration(file).get("players." + steve.getUniqueId() + "." + setting);
    }

    /**
     * Uses the real manifest path so the deprecation warning appears. /sit followed by a sneak and
     * one tick leaves Steve standing, and /configure-sit opens a screen titled Sit Configuration.
     */
    @Test
    void startsWithItsCommandsListenersAndVersionCheck() throws Exception {
        start(manifestAt(manifestServer, VersionsServer.PATH));
        assertTrue(plugin.isEnabled());
        awaitConsole("WARNING: [PlayerSit] PlayerSit 1.0.0 is deprecated.");
        assertTrue(server.dispatchCommand(steve, "sit"));
        server.callEvent(new PlayerToggleSneakEvent(steve, true));
        server.tick(1);
        assertFalse(steve.isInsideVehicle());
        server.dispatchCommand(steve, "configure-sit");
        assertEquals(Component.text("Sit Configuration"), ((StandInInventory) steve.getOpenInventory().getTopInventory()).title);
    }

    /**
     * The seat is one Interaction entity at Y 63.75 and the only entity in the world; a second
     * /sit stands Steve up and removes it again.
     */
    @Test
    void sitSeatsThePlayerOnANewSeatAndAgainStandsHimUp() throws Exception {
        start();
        server.dispatchCommand(steve, "sit");
        Entity seat = steve.getVehicle();
        assertTrue(seat instanceof Interaction);
        assertEquals(63.75, seat.getLocation().getY());
        assertEquals(List.of(seat), server.world.entities);

        server.dispatchCommand(steve, "sit");
        assertFalse(steve.isInsideVehicle());
        assertTrue(seat.isDead());
        assertTrue(server.world.entities.isEmpty());
    }

    /**
     * Being off the ground and flying both give the same ground message. Riding leaves Steve on
     * his existing vehicle, and later messages are checked by index 2 and 3 because steve.messages
     * accumulates.
     */
    @Test
    void sitIsRefusedInTheAirFlyingRidingWithoutPermissionAndToTheConsole() throws Exception {
        start();
        steve.onGround = false;
        server.dispatchCommand(steve, "sit");
        steve.onGround = true;
        steve.flying = true;
        server.dispatchCommand(steve, "sit");
        assertEquals(List.of("§cYou must be on the ground to sit.", "§cYou must be on the ground to sit."), steve.messages);
        steve.flying = false;

        Interaction boat = server.world.spawn(steve.getLocation(), Interaction.class, spawned -> { });
        boat.addPassenger(steve);
        server.dispatchCommand(steve, "sit");
        assertEquals("§cYou are already riding something.", steve.messages.get(2));
        assertEquals(boat, steve.getVehicle());
        boat.remove();

        // With playersit.sit false the refusal carries no colour code, unlike the other refusals
        // above.
        steve.permissions.put("playersit.sit", false);
        server.dispatchCommand(steve, "sit");
        assertEquals("You don't have permission to use /sit.", steve.messages.get(3));
        // The console is refused with a console line; the filter keeps only lines naming /sit
        // because the version check also writes to the console.
        server.dispatchCommand(server, "sit");
        assertEquals(List.of("Only players can use /sit"), server.console.stream().filter(line -> line.contains("/sit")).toList());
        assertFalse(steve.isInsideVehicle());
    }

    /**
     * The stair is a lambda giving its half. Block (2, 64, 0) gives a seat at X 2.5 and Y 64.25,
     * that is block X + 0.5 and block Y + 0.25.
     */
    @Test
    void rightClickOnABottomStairSeatsOnTheNextTickAndAgainStandsUp() throws Exception {
        start();
        server.world.setBlock(2, 64, 0, Material.OAK_STAIRS, (Stairs) () -> Bisected.Half.BOTTOM);
        // The click is answered with DENY at once, but the seat only exists after one tick.
        assertEquals(Event.Result.DENY, rightClick(2, EquipmentSlot.HAND).useInteractedBlock());
        assertFalse(steve.isInsideVehicle());
        server.tick(1);
        assertEquals(2.5, steve.getVehicle().getLocation().getX());
        assertEquals(64.25, steve.getVehicle().getLocation().getY());

        rightClick(2, EquipmentSlot.HAND);
        server.tick(1);
        assertFalse(steve.isInsideVehicle());
        assertTrue(server.world.entities.isEmpty());
    }

    @Test
    void stairsAndSlabsRefuseTopHalvesSneakingTheSettingOffAndDenyTheOffHand() throws Exception {
        start();
        server.world.setBlock(1, 64, 0, Material.OAK_SLAB, (Slab) () -> Slab.Type.BOTTOM);
        server.world.setBlock(2, 64, 0, Material.OAK_SLAB, (Slab) () -> Slab.Type.TOP);
        server.world.setBlock(3, 64, 0, Material.OAK_STAIRS, (Stairs) () -> Bisected.Half.TOP);
        rightClick(1, EquipmentSlot.HAND);
        server.tick(1);
        assertTrue(steve.isInsideVehicle());
        // A second /sit stands Steve up, so the following clicks start unseated.
        server.dispatchCommand(steve, "sit");

        // No tick follows these clicks until the end, so the final tick(1) also proves that the
        // top slab, top stair, sneaking and off-hand clicks scheduled no seat.
        rightClick(2, EquipmentSlot.HAND);
        rightClick(3, EquipmentSlot.HAND);
        steve.sneaking = true;
        rightClick(1, EquipmentSlot.HAND);
        steve.sneaking = false;
        // The off-hand click is denied too, although it seats no one.
        assertEquals(Event.Result.DENY, rightClick(1, EquipmentSlot.OFF_HAND).useInteractedBlock());
        server.dispatchCommand(steve, "configure-sit");
        // Slot 15 turns Auto-Sit on Blocks off, after which the same bottom-slab click is left at
        // ALLOW.
        click(15);
        assertEquals(Event.Result.ALLOW, rightClick(1, EquipmentSlot.HAND).useInteractedBlock());
        server.tick(1);
        assertFalse(steve.isInsideVehicle());
        assertTrue(server.world.entities.isEmpty());
    }

    @Test
    void sneakTeleportDismountAndVehicleExitStandUpOnTheNextTick() throws Exception {
        start();
        // Each builder takes the seat of the current round, which the dismount and exit events
        // need as the vehicle.
        List<Function<Entity, Event>> events = List.of(
                seat -> new PlayerToggleSneakEvent(steve, true),
                seat -> new PlayerTeleportEvent(steve),
                seat -> new EntityDismountEvent(steve, seat),
                seat -> new VehicleExitEvent((Vehicle) seat, steve));
        for (Function<Entity, Event> event : events) {
            server.dispatchCommand(steve, "sit");
            Entity seat = steve.getVehicle();
            server.callEvent(event.apply(seat));
            // Steve is still seated right after each event; he stands up only on the next tick.
            assertTrue(steve.isInsideVehicle());
            server.tick(1);
            assertFalse(steve.isInsideVehicle());
            assertTrue(seat.isDead());
        }
    }

    /**
     * Damage stands Steve up at once, without a tick, and sends one message. After slot 11 turns
     * unsit-on-damage off, damage leaves him seated.
     */
    @Test
    void damageStandsUpAtOnceOnlyWhileUnsitOnDamageIsOn() throws Exception {
        start();
        server.dispatchCommand(steve, "sit");
        server.callEvent(new EntityDamageEvent(steve));
        assertFalse(steve.isInsideVehicle());
        assertEquals(List.of("§cYou took damage, and your sitting was automatically canceled."), steve.messages);

        server.dispatchCommand(steve, "configure-sit");
        click(11);
        server.dispatchCommand(steve, "sit");
        server.callEvent(new EntityDamageEvent(steve));
        assertTrue(steve.isInsideVehicle());
    }

    @Test
    void kickDeathQuitAndDisablingThePluginStandUp() throws Exception {
        start();
        StandInPlayer alex = server.join("Alex");
        server.dispatchCommand(alex, "sit");
        // Kick and death stand Steve up without a tick. Alex's seat survives them and Steve's quit
        // until disabling the plugin removes it along with every other entity.
        for (Event event : List.of(new PlayerKickEvent(steve), new PlayerDeathEvent(steve))) {
            server.dispatchCommand(steve, "sit");
            server.callEvent(event);
            assertFalse(steve.isInsideVehicle());
        }
        server.dispatchCommand(steve, "sit");
        Entity seat = steve.getVehicle();
        server.quit(steve);
        assertTrue(seat.isDead());

        server.disablePlugin(plugin);
        assertFalse(alex.isInsideVehicle());
        assertTrue(server.world.entities.isEmpty());
    }

    /**
     * Slot 11 shows unsit-on-damage as LIME_DYE when on and GRAY_DYE when off, and slot 15 shows
     * Auto-Sit on Blocks by display name. Each click is cancelled, redraws the open screen, saves
     * at once and plays one UI_BUTTON_CLICK.
     */
    @Test
    void configureSitOpensTheScreenWhereAClickTogglesSavesAndRedraws() throws Exception {
        start();
        server.dispatchCommand(steve, "configure-sit");
        Inventory screen = steve.getOpenInventory().getTopInventory();
        assertEquals(Material.LIME_DYE, screen.getItem(11).getType());
        assertEquals("§aAuto-Sit on Blocks: ON", screen.getItem(15).getItemMeta().getDisplayName());

        assertTrue(click(11).isCancelled());
        assertEquals(Material.GRAY_DYE, screen.getItem(11).getType());
        assertEquals(false, savedSetting("unsit-on-damage"));
        click(15);
        assertEquals("§cAuto-Sit on Blocks: OFF", screen.getItem(15).getItemMeta().getDisplayName());
        assertEquals(false, savedSetting("sit-on-stairs-slabs"));
        // A second click on slot 11 brings the saved value back to true, so clicks toggle rather
        // than set.
        click(11);
        assertEquals(true, savedSetting("unsit-on-damage"));
        assertEquals(List.of(Sound.UI_BUTTON_CLICK, Sound.UI_BUTTON_CLICK, Sound.UI_BUTTON_CLICK), steve.sounds);
    }

    @Test
    void theScreenCancelsOtherClicksAndDragsAndIsRefusedWithoutPermissionOrToTheConsole() throws Exception {
        start();
        server.dispatchCommand(steve, "configure-sit");
        // Slot 0 holds no setting and raw slot 11 + 27 is not the screen's slot 11, so both clicks
        // are cancelled but nothing is saved.
        assertTrue(click(0).isCancelled());
        assertTrue(click(11 + 27).isCancelled());
        assertNull(savedSetting("unsit-on-damage"));
        // A drag touching slot 5 is cancelled, while one only over raw slot 40 is let through.
        InventoryDragEvent drag = new InventoryDragEvent(steve.getOpenInventory(), Set.of(5, 40));
        server.callEvent(drag);
        assertTrue(drag.isCancelled());
        drag = new InventoryDragEvent(steve.getOpenInventory(), Set.of(40));
        server.callEvent(drag);
        assertFalse(drag.isCancelled());

        StandInPlayer alex = server.join("Alex");
        alex.permissions.put("playersit.config", false);
        server.dispatchCommand(alex, "configure-sit");
        assertEquals(List.of("You don't have permission to use /configure-sit."), alex.messages);
        // A refused player gets no screen at all.
        assertNull(alex.getOpenInventory());
        server.dispatchCommand(server, "configure-sit");
        assertTrue(server.console.contains("Only players can use /configure-sit"));
    }

    /**
     * The console gets the plain warning, and each player joining afterwards gets NOTICE with its
     * colour codes.
     */
    @Test
    void aDeprecatedVersionWarnsTheConsoleAndTellsEachJoiningPlayer() throws Exception {
        start(manifestAt(manifestServer, VersionsServer.PATH));
        awaitConsole("WARNING: [PlayerSit] PlayerSit 1.0.0 is deprecated. Please update to the latest version.");
        assertEquals(List.of(NOTICE), server.join("Alex").messages);
    }

    @Test
    void theVersionCheckIsSilentWithoutANoticeAndWarnsOnErrors() throws Exception {
        String manifest = VersionsServer.manifest();
        // Two manifests that stay quiet: one in which 1.0.0 no longer appears and one in which
        // deprecated becomes supported. With no line to await, each run waits a fixed second, then
        // expects an empty console and no join message.
        for (String quiet : List.of(manifest.replace("\"1.0.0\"", "\"0.9.0\""), manifest.replace("deprecated", "supported"))) {
            HttpServer manifests = VersionsServer.serve(quiet);
            start(manifestAt(manifests, VersionsServer.PATH));
            Thread.sleep(1000);
            assertEquals(List.of(), server.console);
            assertEquals(List.of(), server.join("Alex").messages);
            manifests.stop(0);
        }

        // With show-version-messages-to-players false the console still warns, but joining players
        // get nothing.
        start(manifestAt(manifestServer, VersionsServer.PATH) + "show-version-messages-to-players: false\n");
        awaitConsole("PlayerSit 1.0.0 is deprecated.");
        assertEquals(List.of(), server.join("Alex").messages);

        // The plain start aims at /missing.json, so the check logs the 404 and then a hint line.
        start();
        awaitConsole("WARNING: [PlayerSit] Version check returned HTTP 404");
        awaitConsole("If this problem persists, make sure you are using the latest PlayerSit version.");

        // Renaming the project in the manifest makes parsing fail with a warning and a hint, and
        // players again get nothing.
        HttpServer otherProject = VersionsServer.serve(manifest.replace("\"playersit\"", "\"othersit\""));
        start(manifestAt(otherProject, VersionsServer.PATH));
        awaitConsole("WARNING: [PlayerSit] Could not parse the version manifest: unexpected project name");
        awaitConsole("This may be caused by an outdated PlayerSit version or an incompatible versions.json file.");
        assertEquals(List.of(), server.join("Alex").messages);
        otherProject.stop(0);
    }
}
