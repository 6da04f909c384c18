// Stand-in for Bukkit's PotionEffectType: the effects the plugin gives.
package org.bukkit.potion;

/**
 * Only two types here; Bukkit's has many more.
 */
public enum PotionEffectType {
    SLOW_FALLING, HEAL
}
