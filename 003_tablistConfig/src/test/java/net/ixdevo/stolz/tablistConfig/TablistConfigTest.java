/*
 * Tests TablistConfig on a fresh StandInServer per test with Steve joined. Header and footer are
 * built from header_N and footer_N config lines with placeholders for the player, online count,
 * ping, TPS and MSPT, and are sent on join and on ticks. /tablist takes reload or configure:
 * reload is refused to Steve until he is op, and configure needs a player sender, the
 * tablist.configure permission and allow_toggle not false. The configure screen toggles the
 * tablist per player and saves the choice in playerdata.yml; a disabled player then gets an empty
 * header and footer, even after rejoining.
 */
package net.ixdevo.stolz.tablistConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInInventory;
import standin.StandInPlayer;
import standin.StandInServer;

class TablistConfigTest {
    @TempDir
    File plugins;
    private StandInServer server;
    private TablistConfig plugin;
    private StandInPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(plugins);
        plugin = (TablistConfig) server.loadPlugin(new File("target/classes"));
        server.enablePlugin(plugin);
        steve = server.join("Steve");
    }

    /**
     * Overwrites config.yml in the plugin folder; the plugin only sees the change after
     * reloadConfig or /tablist reload.
     */
    private void writeConfig(String config) throws Exception {
        Files.writeString(new File(plugins, "TablistConfig/config.yml").toPath(), config);
    }

    private InventoryClickEvent click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(steve.getOpenInventory(), rawSlot);
        server.callEvent(event);
        return event;
    }

    /**
     * At join, the default header greets Steve and counts one player, and the footer shows ping 0,
     * TPS 20.0 and MSPT 50. /tablist with no argument gives the usage line.
     */
    @Test
    void startsSavesItsConfigAndSendsTheHeaderAndFooterOnJoin() {
        assertTrue(plugin.isEnabled());
        assertTrue(new File(plugins, "TablistConfig/config.yml").isFile());
        assertTrue(steve.header.startsWith("§6§lWelcome, §eSteve§6§l!§r\n§7Players online: §a1"), steve.header);
        assertTrue(steve.footer.startsWith("§7Ping: §a0 ms §8| §7TPS: §a20.0 §8| §7MSPT: §a50"), steve.footer);
        server.dispatchCommand(steve, "tablist");
        assertEquals(List.of("§cUsage: /tablist reload | /tablist configure"), steve.messages);
    }

    @Test
    void everySecondTheLinesAreJoinedWithThePlaceholdersFilledIn() throws Exception {
        // With Alex joined, %online% and %players_online% both give 2; footer_3 is not joined into
        // the footer.
        writeConfig("header_1: '§a%player% %online%/%players_online%'\nheader_2: '%ping% ms'\n"
                + "footer_1: '%tps% TPS %mspt% MSPT'\nfooter_3: 'not joined'\n");
        plugin.reloadConfig();
        server.join("Alex");
        steve.ping = 42;
        server.tps = new double[] {19.5, 20, 20};
        server.tick(1);
        assertEquals("§aSteve 2/2§r\n42 ms", steve.header);
        // MSPT 51.28 matches 1000 / 19.5 rounded to two places; once averageTickTime is 12.345, it
        // shows 12.35.
        assertEquals("19.5 TPS 51.28 MSPT", steve.footer);
        server.averageTickTime = 12.345;
        server.tick(20);
        assertEquals("19.5 TPS 12.35 MSPT", steve.footer);
    }

    @Test
    void reloadPicksUpChangedLinesForTheNextUpdate() throws Exception {
        // Steve is made op so reload is allowed; the tick before the reload shows that the written
        // file has no effect on its own.
        steve.op = true;
        writeConfig("header_1: 'New header'\n");
        server.tick(1);
        assertTrue(steve.header.startsWith("§6§lWelcome"));
        server.dispatchCommand(steve, "tablist reload");
        assertEquals(List.of("§aTablist configuration reloaded successfully!"), steve.messages);
        server.tick(20);
        assertEquals("New header\n§7Players online: §a1", steve.header);
    }

    @Test
    void tablistRefusesUnknownArgumentsReloadWithoutAdminAndConfigureForTheConsoleOrWithoutPermission() throws Exception {
        // Steve is not op here, so reload is refused and the header keeps the default. Configure
        // is refused once its permission is false, and no screen opens.
        server.dispatchCommand(steve, "tablist help");
        writeConfig("header_1: 'New header'\n");
        server.dispatchCommand(steve, "tablist reload");
        server.tick(1);
        assertTrue(steve.header.startsWith("§6§lWelcome"));
        steve.permissions.put("tablist.configure", false);
        server.dispatchCommand(steve, "tablist configure");
        assertEquals(List.of("§cUnknown subcommand. Usage: /tablist reload | /tablist configure",
                "§cYou don't have permission to use this command.", "§cYou don't have permission to use this command."), steve.messages);
        assertNull(steve.getOpenInventory());

        server.dispatchCommand(server, "tablist configure");
        assertTrue(server.console.contains("§cThis command can only be used by players."));
        // The console may reload, and with allow_toggle false Alex is refused the screen with a
        // separate message.
        writeConfig("allow_toggle: false\n");
        server.dispatchCommand(server, "tablist reload");
        StandInPlayer alex = server.join("Alex");
        server.dispatchCommand(alex, "tablist configure");
        assertEquals(List.of("§cTablist toggling is disabled by the server administrator."), alex.messages);
        assertNull(alex.getOpenInventory());
    }

    @Test
    void configureTogglesTheTablistOffAndOnAndSavesIt() throws Exception {
        // The screen is titled Settings with the toggle at slot 13, LIME_DYE when on; slot 4 is
        // cancelled but changes nothing.
        server.dispatchCommand(steve, "tablist configure");
        Inventory screen = steve.getOpenInventory().getTopInventory();
        assertEquals(Component.text("Settings"), ((StandInInventory) screen).title);
        assertEquals(Material.LIME_DYE, screen.getItem(13).getType());
        assertTrue(click(4).isCancelled());
        assertEquals(Material.LIME_DYE, screen.getItem(13).getType());

        assertTrue(click(13).isCancelled());
        assertEquals(Material.RED_DYE, screen.getItem(13).getType());
        File playerData = new File(plugins, "TablistConfig/playerdata.yml");
        // getBoolean defaults to true, so a missing entry would read as enabled; false therefore
        // proves the choice was written.
        assertFalse(YamlConfiguration.loadConfiguration(playerData).getBoolean("players." + steve.getUniqueId() + ".tablistEnabled", true));
        server.tick(1);
        assertEquals("", steve.header);
        assertEquals("", steve.footer);
        // The header is empty straight after rejoining, so the saved choice is applied on join.
        server.quit(steve);
        steve = server.join("Steve");
        assertEquals("", steve.header);

        server.dispatchCommand(steve, "tablist configure");
        // Clicking again turns the tablist back on, and after 20 ticks the welcome header returns.
        click(13);
        assertEquals(Material.LIME_DYE, steve.getOpenInventory().getTopInventory().getItem(13).getType());
        server.tick(20);
        assertTrue(steve.header.startsWith("§6§lWelcome, §eSteve"));
    }
}
