// Stand-in for Bukkit's Plugin: what the server and bStats see of a plugin.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    boolean isEnabled();
}
