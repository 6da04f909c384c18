// Stand-in for Bukkit's World: a named world.
package org.bukkit;

public interface World {
    String getName();
}
