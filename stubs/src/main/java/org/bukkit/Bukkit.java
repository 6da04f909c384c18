// Stand-in for Bukkit's static server access point; the stand-in server registers itself here.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    /**
     * A second call replaces the server here; Bukkit throws once a server is set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
