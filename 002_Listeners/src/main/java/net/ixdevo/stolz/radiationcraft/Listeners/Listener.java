/*
 * Tracks a per-player radiation level in the plugin's shared playerRadioactivity map and turns it
 * into chat warnings, potion effects, death and an action-bar readout. Three event handlers feed
 * the level. Entity damage and stepping into water raise it by fixed amounts, and consuming an
 * item either lowers it (named potions) or raises it by a per-material value. Each change goes
 * through increaseRadioactivity or decreaseRadioactivity. Both store the new level, apply a tier's
 * effects only when the level moves into that tier, and redraw the action bar. executeEverySecond
 * redraws the bar for all online players and now and then repeats the current band's symptoms.
 */
package net.ixdevo.stolz.radiationcraft.Listeners;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.ixdevo.stolz.radiationcraft.RadiationCraft;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Listener implements org.bukkit.event.Listener  {

    /**
     * Obtained through JavaPlugin.getPlugin so this listener reads and writes the same
     * playerRadioactivity map as the rest of the plugin. A player with no entry yet reads as 0
     * through getOrDefault.
     */
    RadiationCraft plugin = JavaPlugin.getPlugin(RadiationCraft.class);

    // holds each player standing in water so the dose is applied once per entry
    Set<Player> playersInWater = new HashSet<>();
    
/**
 * Fires for any entity-caused damage, so each hit on a player adds a flat 5 regardless of the
 * damage amount or the attacker.
 */
@EventHandler
    public void onPlayerTakeDamage(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player player) 
            increaseRadioactivity(player, 5);
}

/**
 * PlayerMoveEvent fires on every small movement, so the set is what keeps a player wading through
 * water from being dosed each step. Only the block at the player's feet is checked, and stepping
 * out removes the entry so the next entry adds 10 again.
 */
@EventHandler
    public void onPlayerInteractWithWater(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        
        if (player.getLocation().getBlock().getType() == Material.WATER) {
            if (!playersInWater.contains(player)) {
                increaseRadioactivity(player, 10);
                playersInWater.add(player);
            }
        } else
            playersInWater.remove(player);
}


/**
 * RadAway potions are recognized by a custom INSTANT_HEALTH effect lasting exactly 20 ticks plus a
 * matching display name. A match lowers the level by 10, 20 or 40 and returns early. Any other
 * item, including a potion failing one of these checks, falls through to the per-material lookup.
 */
@EventHandler
    public void onPlayerConsumeItem(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        Material itemType = item.getType();

        if (item != null && item.getType() == Material.POTION && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();

            if (meta instanceof PotionMeta potionMeta) {
                if (potionMeta.getCustomEffects().stream().anyMatch(effect -> effect.getType() == PotionEffectType.INSTANT_HEALTH && effect.getDuration() == 20)) 
                        if (potionMeta.hasDisplayName()) {
                            String displayName = potionMeta.getDisplayName();

                            // stripColor removes formatting codes so a colored name still matches.
                            // The comparison itself is exact and case-sensitive.
                            if (ChatColor.stripColor(displayName).equals("Reduced RadAway")) {
                            decreaseRadioactivity(player, 10);
                            return;
                        } else if (ChatColor.stripColor(displayName).equals("RadAway")) {
                            decreaseRadioactivity(player, 20);
                            return;
                        } else if (ChatColor.stripColor(displayName).equals("Concentrated RadAway")) {
                            decreaseRadioactivity(player, 40);
                            return;
                    }
                }
            }
        }

        // A material without an entry in radioactivityValues adds 5. An entry of 0 or below adds
        // nothing, since only positive values reach increaseRadioactivity.
        int radioactivity = RadiationCraft.radioactivityValues.getOrDefault(itemType, 5);
        if (radioactivity > 0) 
            increaseRadioactivity(player, radioactivity);
    }


    
   /**
    * Stores current + amount, then compares the old and new level against the tiers. Effects fire
    * only when the new level lies in a tier the old level was outside, so repeated doses inside
    * one tier don't restack them. Example: 18 + 5 = 23 enters the 22–40 tier from below and
    * applies Hunger and Nausea. A further +5 to 28 stays inside the tier and applies nothing.
    */
   private void increaseRadioactivity(Player player, int amount) {
       int current = plugin.playerRadioactivity.getOrDefault(player, 0);
       int newLevel = current + amount;
       plugin.playerRadioactivity.put(player, newLevel);
   
       // Crossing 100 resets the stored level to 0 before killing the player, so they come back at
       // zero; 95 + 10 = 105 takes this path. If the stored level was already 100 or more, nothing
       // happens here and the value is kept.
       if (newLevel >= 100) {
           if (current < 100) {
               player.sendMessage("§7[§6RadiationCraft§7]: The radiation sickness has §edefeated§7 you.");
               plugin.playerRadioactivity.put(player, 0);
               player.setHealth(0);
           }
       } else if (newLevel > 21 && newLevel <= 40) {
           if (current <= 21 || current > 40) {
               player.sendMessage("§7[§6RadiationCraft§7]: A slight discomfort becomes noticeable.");
               // Durations are in ticks at 20 per second, so 200 is ten seconds; amplifier 1 means
               // effect level II.
               player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, 1));
               player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 100, 1));
           }
       } else if (newLevel > 41 && newLevel <= 60) {
           if (current <= 41 || current > 60) {
               player.sendMessage("§7[§6RadiationCraft§7]: Your condition is noticeably deteriorating.");
               player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 600, 1));
               player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 400, 1));
           }
       } else if (newLevel > 61 && newLevel <= 80) {
           if (current <= 61 || current > 80) {
               player.sendMessage("§7[§6RadiationCraft§7]: Your body is severely weakened and suffering.");
               // A duration of Integer.MAX_VALUE makes this Slowness effectively permanent.
               player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
               player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 1200, 1));
               player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 400, 1));
           }
       } else if (newLevel > 81 && newLevel < 100) {
           if (current <= 81 || current >= 100) {
               player.sendMessage("§7[§6RadiationCraft§7]: You stagger on the brink of exhaustion.");
               player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
               player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, Integer.MAX_VALUE, 1));
               player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 600, 1));
           }
       }
       // Re-read from the map rather than taken from newLevel because the death branch may have
       // reset it to 0. The band picks the color code: §a for up to 20, §e for 21–40, §6 for
       // 41–60, §c for 61–80 and §4 for 81–100.
       int radioactivity = plugin.playerRadioactivity.getOrDefault(player, 0);
       if (radioactivity <= 20) {
           player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§aRadioactivity: " + radioactivity + "%"));
       }
       if (radioactivity >= 21 && radioactivity <= 40) {
           player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§eRadioactivity: " + radioactivity + "%"));
       }
       if (radioactivity >= 41 && radioactivity <= 60) {
           player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§6Radioactivity: " + radioactivity + "%"));
       }
       if (radioactivity >= 61 && radioactivity <= 80) {
           player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§cRadioactivity: " + radioactivity + "%"));
       }
       if (radioactivity >= 81 && radioactivity <= 100) {
           player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§4Radioactivity: " + radioactivity + "%"));
       }
   }

   /**
    * Works like increaseRadioactivity after clamping at zero. Because the level only falls here,
    * the tier checks fire when dropping into a lower tier from above, which re-applies that tier's
    * effects. Example: 70 − 20 = 50 lands in 42–60 with current above 60, so Slowness and Nausea
    * are added. Clamp example: 15 − 20 = −5 is stored as 0, with a chat notice.
    */
   private void decreaseRadioactivity(Player player, int amount) {
    int current = plugin.playerRadioactivity.getOrDefault(player, 0);
    int newLevel = current - amount;

    if (newLevel < 0) {
        player.sendMessage("§7[§6Verstrahlung§7]: All radiation has been removed!");
        newLevel = 0;
    }

    plugin.playerRadioactivity.put(player, newLevel);

    // With the positive amounts passed from onPlayerConsumeItem, this branch is reached only when
    // current was already 100 or more. In that case the inner check fails and nothing is done.
    if (newLevel >= 100) {

        if (current < 100) {
            player.sendMessage("§7[§6RadiationCraft§7]: The radiation sickness has §edefeated§7 you.");
            newLevel = 0;
            plugin.playerRadioactivity.put(player, newLevel);
            player.setHealth(0);
        }

    } else if (newLevel > 21 && newLevel <= 40) {
        if (current <= 21 || current > 40) {
            player.sendMessage("§7[§6RadiationCraft§7]: A slight discomfort becomes noticeable.");
            player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 100, 1));
        }
    } else if (newLevel > 41 && newLevel <= 60) {
        if (current <= 41 || current > 60) {
            player.sendMessage("§7[§6RadiationCraft§7]: Your condition is noticeably deteriorating.");
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 600, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 400, 1));
        }
    } else if (newLevel > 61 && newLevel <= 80) {
        if (current <= 61 || current > 80) {
            player.sendMessage("§7[§6RadiationCraft§7]: Your body is severely weakened and suffering.");
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 1200, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 400, 1));
        }
    } else if (newLevel > 81 && newLevel < 100) {
        if (current <= 81 || current >= 100) {
            player.sendMessage("§7[§6RadiationCraft§7]: You stagger on the brink of exhaustion.");
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, Integer.MAX_VALUE, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 600, 1));
        }
    }
    int radioactivity = plugin.playerRadioactivity.getOrDefault(player, 0);
    if (radioactivity <= 20) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§aRadioactivity: " + radioactivity + "%"));
    }
    if (radioactivity >= 21 && radioactivity <= 40) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§eRadioactivity: " + radioactivity + "%"));
    }
    if (radioactivity >= 41 && radioactivity <= 60) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§6Radioactivity: " + radioactivity + "%"));
    }
    if (radioactivity >= 61 && radioactivity <= 80) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§cRadioactivity: " + radioactivity + "%"));
    }
    if (radioactivity >= 81 && radioactivity <= 100) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§4Radioactivity: " + radioactivity + "%"));
    }
}

/**
 * Refreshes every online player's action bar with the same color bands as the change methods, so
 * the readout stays visible between changes. It then rolls a 1-in-300 chance per player per call
 * to repeat the current band's symptoms with a chat notice. The band edges here are > 20, > 40, >
 * 60 and > 80, and a level of 20 or below, or 100 and above, gets no symptoms.
 */
public void executeEverySecond() {
    for (Player player : Bukkit.getOnlinePlayers()) {
        int radioactivity = plugin.playerRadioactivity.getOrDefault(player, 0);
        if (radioactivity <= 20) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§aRadioactivity: " + radioactivity + "%"));
        }
        if (radioactivity >= 21 && radioactivity <= 40) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§eRadioactivity: " + radioactivity + "%"));
        }
        if (radioactivity >= 41 && radioactivity <= 60) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§6Radioactivity: " + radioactivity + "%"));
        }
        if (radioactivity >= 61 && radioactivity <= 80) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§cRadioactivity: " + radioactivity + "%"));
        }
        if (radioactivity >= 81 && radioactivity <= 100) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§4Radioactivity: " + radioactivity + "%"));
        }
        // A new Random per player per call; nextInt(300) returns 0 to 299, so the roll succeeds
        // with probability 1/300.
        Random random = new Random();
            if (random.nextInt(300) == 0) {
                if (radioactivity > 20 && radioactivity <= 40) {
                    player.sendMessage("§7[§6RadiationCraft§7]: You notice symptoms of your radiation exposure again...");
                    player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 100, 1));
                    // continue only moves on to the next player, since nothing follows the roll in
                    // the loop body.
                    continue;
                } else if (radioactivity > 40 && radioactivity <= 60) {
                    player.sendMessage("§7[§6RadiationCraft§7]: You notice symptoms of your radiation exposure again...");
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 600, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 400, 1));
                    continue;
                } else if (radioactivity > 60 && radioactivity <= 80) {
                    player.sendMessage("§7[§6RadiationCraft§7]: You notice symptoms of your radiation exposure again...");
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 1200, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 400, 1));
                    continue;
                } else if (radioactivity > 80 && radioactivity < 100) {
                    player.sendMessage("§7[§6RadiationCraft§7]: You notice symptoms of your radiation exposure again...");
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, Integer.MAX_VALUE, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 600, 1));
                }
            }
    }
}
}
