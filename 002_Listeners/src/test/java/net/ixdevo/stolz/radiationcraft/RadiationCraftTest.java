/*
 * Tests RadiationCraft by firing hit, move, consume and potion events at Steve on a fresh
 * StandInServer per test and reading the plugin's playerRadioactivity map. The map holds a
 * percentage per player, and a missing entry counts as 0. The traced values are: a hit adds 5,
 * entering water 10, rotten flesh 10, spider eye 15, poisonous potato 20, bread 5 and golden apple
 * 0. The action bar shows the value coloured by band, and reaching 100 kills the player and resets
 * him to 0.
 */
package net.ixdevo.stolz.radiationcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

class RadiationCraftTest {
    @TempDir
    File plugins;
    private StandInServer server;
    private RadiationCraft plugin;
    private StandInPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(plugins);
        plugin = (RadiationCraft) server.loadPlugin(new File("target/classes"));
        server.enablePlugin(plugin);
        steve = server.join("Steve");
    }

    /**
     * Reads Steve's entry from the public map keyed by player object; no entry counts as 0.
     */
    private int radiation() {
        return plugin.playerRadioactivity.getOrDefault(steve, 0);
    }

    /**
     * Fires one consume event per repetition with a fresh single item, so three poisonous potatoes
     * add 3 × 20 = 60.
     */
    private void consume(Material type, int times) {
        for (int i = 0; i < times; i++) {
            server.callEvent(new PlayerItemConsumeEvent(steve, new ItemStack(type)));
        }
    }

    /**
     * Sets block (0, 64, 0) and fires a move event for Steve; the water test shows a player moved
     * to Steve's location counts as in that water.
     */
    private void moveInto(Material block) {
        server.world.setBlock(0, 64, 0, block, null);
        server.callEvent(new PlayerMoveEvent(steve));
    }

    /**
     * Builds a potion with a display name and custom effects; the name and the effects together
     * decide whether it counts as RadAway.
     */
    private void drink(String name, PotionEffect... effects) {
        ItemStack potion = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setDisplayName(name);
        for (PotionEffect effect : effects) {
            meta.addCustomEffect(effect, true);
        }
        potion.setItemMeta(meta);
        server.callEvent(new PlayerItemConsumeEvent(steve, potion));
    }

    /**
     * The effect a RadAway must carry: INSTANT_HEALTH for 20 ticks at amplifier 0; the 40-tick
     * version in the last test does not count.
     */
    private static PotionEffect radAwayEffect() {
        return new PotionEffect(PotionEffectType.INSTANT_HEALTH, 20, 0);
    }

    /**
     * 0% shows in §a and 60% in §6, and the next test shows 30% in §e. The action bar is cleared
     * after the potatoes because consuming also writes to it.
     */
    @Test
    void startsAndShowsEachPlayersRadioactivityOnTheActionBarEverySecondColouredByBand() {
        server.tick(20);
        assertEquals(List.of("§aRadioactivity: 0%"), steve.actionBar);
        consume(Material.POISONOUS_POTATO, 3);
        steve.actionBar.clear();
        server.tick(20);
        assertEquals(List.of("§6Radioactivity: 60%"), steve.actionBar);
    }

    @Test
    void hitsWaterAndFoodAddRadiation() {
        // Trace: the hit adds 5, the water +10 gives 15 and the spider eye +15 gives 30.
        server.callEvent(new EntityDamageByEntityEvent(server.join("Alex"), steve));
        assertEquals(5, radiation());
        moveInto(Material.WATER);
        assertEquals(15, radiation());
        consume(Material.SPIDER_EYE, 1);
        assertEquals(30, radiation());
        assertEquals("§eRadioactivity: 30%", steve.actionBar.get(steve.actionBar.size() - 1));
    }

    /**
     * A second move while still in water adds nothing, and leaving to air then re-entering adds 10
     * again. Alex's moves leave Steve at 20, and Alex gets his own 10 on entering.
     */
    @Test
    void waterAddsTenOncePerEntry() {
        moveInto(Material.WATER);
        moveInto(Material.WATER);
        assertEquals(10, radiation());
        moveInto(Material.AIR);
        moveInto(Material.WATER);
        assertEquals(20, radiation());
        StandInPlayer alex = server.join("Alex");
        alex.location = new Location(server.world, 5, 64, 0);
        server.callEvent(new PlayerMoveEvent(alex));
        moveInto(Material.WATER);
        assertEquals(20, radiation());
        alex.location = steve.getLocation();
        server.callEvent(new PlayerMoveEvent(alex));
        assertEquals(10, plugin.playerRadioactivity.get(alex));
    }

    /**
     * Rotten flesh +10 gives 10, bread +5 gives 15, and the golden apple adds 0, leaving 15.
     */
    @Test
    void anItemAddsItsValueFiveWhenAbsentAndNothingForZero() {
        consume(Material.ROTTEN_FLESH, 1);
        assertEquals(10, radiation());
        consume(Material.BREAD, 1);
        assertEquals(15, radiation());
        consume(Material.GOLDEN_APPLE, 1);
        assertEquals(15, radiation());
    }

    /**
     * Four breads give 20% and no message. By 30% the band's message arrives once, with HUNGER
     * then NAUSEA.
     */
    @Test
    void enteringABandSendsItsMessageAndEffectsOnce() {
        consume(Material.BREAD, 4);
        assertEquals(List.of(), steve.messages);
        consume(Material.BREAD, 2);
        assertEquals(List.of("§7[§6RadiationCraft§7]: A slight discomfort becomes noticeable."), steve.messages);
        assertEquals(List.of(PotionEffectType.HUNGER, PotionEffectType.NAUSEA), steve.effects.stream().map(PotionEffect::getType).toList());
    }

    /**
     * 4 × 20 + 15 = 95, and bread's 5 reaches 100, which sets health to 0 and the value back to 0.
     */
    @Test
    void reaching100DefeatsThePlayerAndResetsHim() {
        consume(Material.POISONOUS_POTATO, 4);
        consume(Material.SPIDER_EYE, 1);
        assertEquals(95, radiation());
        consume(Material.BREAD, 1);
        assertEquals("§7[§6RadiationCraft§7]: The radiation sickness has §edefeated§7 you.", steve.messages.get(steve.messages.size() - 1));
        assertEquals(0.0, steve.health);
        assertEquals(0, radiation());
    }

    /**
     * From 80: Reduced RadAway −10 gives 70, RadAway −20 gives 50 even with a § code in its name,
     * and Concentrated −40 gives 10.
     */
    @Test
    void radAwayLowersRadiationBy10Or20Or40() {
        consume(Material.POISONOUS_POTATO, 4);
        drink("Reduced RadAway", radAwayEffect());
        assertEquals(70, radiation());
        drink("§aRadAway", radAwayEffect());
        assertEquals(50, radiation());
        drink("Concentrated RadAway", radAwayEffect());
        assertEquals(10, radiation());
    }

    /**
     * Neither of the first two potions carries the required effect, so each adds 5 like an
     * ordinary item. Then −40 from 10 would go below zero, which removes all radiation and sends
     * the removal message.
     */
    @Test
    void aRadAwayWithoutItsEffectIsAnOrdinaryItemAndBelowZeroRemovesAll() {
        drink("RadAway");
        drink("RadAway", new PotionEffect(PotionEffectType.INSTANT_HEALTH, 40, 0));
        assertEquals(10, radiation());
        drink("Concentrated RadAway", radAwayEffect());
        assertEquals(0, radiation());
        assertTrue(steve.messages.contains("§7[§6Verstrahlung§7]: All radiation has been removed!"));
    }
}
