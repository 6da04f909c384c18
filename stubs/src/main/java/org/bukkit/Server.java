// Stand-in for Bukkit's Server: the running server's worlds and scheduler.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    World getWorld(String name);

    BukkitScheduler getScheduler();
}
