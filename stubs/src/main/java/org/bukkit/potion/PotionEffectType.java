// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType HUNGER = new PotionEffectType() { };
    public static final PotionEffectType NAUSEA = new PotionEffectType() { };
    public static final PotionEffectType SLOWNESS = new PotionEffectType() { };
    public static final PotionEffectType BLINDNESS = new PotionEffectType() { };
    public static final PotionEffectType INSTANT_HEALTH = new PotionEffectType() { };
}
