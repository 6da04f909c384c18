// Stand-in for Bukkit's Sound: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    ENTITY_CREEPER_PRIMED, ENTITY_GENERIC_EXPLODE
}
