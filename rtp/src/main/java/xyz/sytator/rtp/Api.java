/*
 * Applies '&' color codes to config messages; color also prepends the configured prefix, while
 * colornp does not.
 */
package xyz.sytator.rtp;

import org.bukkit.ChatColor;

public class Api {
	
	public static String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', Main.getPlugin().getConfig().getString("prefix") + message);
    }
	
	public static String colornp(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

}
