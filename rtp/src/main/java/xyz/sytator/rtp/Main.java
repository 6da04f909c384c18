/*
 * Serves as the plugin entry point. On enable it stores the instance for getPlugin, writes default
 * config, starts bStats metrics and registers RtpCommand for rtp.
 */
package xyz.sytator.rtp;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static Main plugin;
	
	public void onEnable() {
		// Must run before anything calls getPlugin, which otherwise returns null.
		plugin = this;
		getConfig().options().copyDefaults(true);
		saveConfig();
		int pluginId = 11202;
		Metrics metrics = new Metrics(this, pluginId);
		metrics.addCustomChart(new SimplePie("chart_id", () -> "My value"));
		getCommand("rtp").setExecutor(new RtpCommand());
	}
	
	public static Main getPlugin() {
        return plugin;
    }

}
