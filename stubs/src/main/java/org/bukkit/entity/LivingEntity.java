// Stand-in of the Paper 1.21 API; see README.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {
    boolean isGliding();

    boolean addPotionEffect(PotionEffect effect);

    void setHealth(double health);
}
