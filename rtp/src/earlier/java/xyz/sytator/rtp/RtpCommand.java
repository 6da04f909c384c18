/*
 * Handles the rtp command. Permitted players are teleported to a random point in a square around
 * the world origin. They get slow falling and, optionally, healing. Then a per-name cooldown
 * blocks them until a scheduled task clears it. The admin argument "reload" reloads config.yml
 * instead. Every message is read from config, colored through Api, and has its %x%, %y%, %z% and
 * %time% placeholders filled in.
 */
package xyz.sytator.rtp;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class RtpCommand implements CommandExecutor {
	
	/**
	 * Holds the names of players on cooldown, in memory only; it is static, so the executor and
	 * the static methods share one set.
	 */
	private static HashSet<String> cooldown = new HashSet<>();

	public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("console-denied")));
			return false;
		}
		Player p = (Player) sender;
		// With no arguments, bypass holders skip the cooldown check, and other players need
		// sytator.rtp.
		if(args.length < 1) {
			if(!sender.hasPermission("sytator.rtpbypass")) {
				if(sender.hasPermission("sytator.rtp")) {
					randomTeleport(p);
				}else {
					sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("permission-denied-message")));
					return false;
				}
			}else {
				// Removing the name first lets the teleport run even during a cooldown, and
				// randomTeleport adds it back afterwards.
				cooldown.remove(p.getName());
				randomTeleport(p);
			}
		}else {
			if(args.length == 1) {
				if (sender.hasPermission("sytator.rtpadmin")) {
					if (args[0].equalsIgnoreCase("reload")) {
						File file = new File(Main.getPlugin().getDataFolder(), "config.yml");
						try {
							// Loads the file into the plugin's existing configuration; on failure
							// only a stack trace is printed and the sender gets no message.
							Main.getPlugin().getConfig().load(file);
							sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("reload-success-message")));
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InvalidConfigurationException e) {
							e.printStackTrace();
						}
					}else {
						sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("invalid-arg-message")));
						return false;
					}
				}else {
						sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("permission-denied-message")));
						return false;
				}
			}else {
				sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("invalid-arg-message")));
				return false;
			}	
		}
        return true;
	}

	public static void randomTeleport(Player p) {
		if(cooldown.contains(p.getName())) {
			p.sendMessage(Api.color(Main.getPlugin().getConfig().getString("cooldown-active-message").replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time")))));
		}else {
			Random rnd = new Random();
			// Two coin flips pick one of four sign pairs: (1,1) gives +x,+z; (1,0) gives -x,+z;
			// (0,1) gives -x,-z; (0,0) gives +x,-z.
			int a = rnd.nextInt(2);
			int b = rnd.nextInt(2);
			// The radius is truncated to int, and nextInt needs a positive bound, so a radius
			// below 1 throws. With radius 1000, x and z each fall in 0..999 before the sign is
			// applied.
			double x = rnd.nextInt((int) Main.getPlugin().getConfig().getDouble("radius"));
			double z = rnd.nextInt((int) Main.getPlugin().getConfig().getDouble("radius"));
			// Height comes straight from config and is the same for every teleport, whatever the
			// terrain.
			double y = Main.getPlugin().getConfig().getDouble("high");
			// The current game mode is saved, the player is switched to spectator for the
			// teleport, and the saved mode is restored right after.
			GameMode mode = p.getGameMode();
			p.setGameMode(GameMode.SPECTATOR);
			if(a == 1) {
				if(b == 1) {
					p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), x, y, z));
				}else {
					p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), -x, y, z));
				}
			}else {
				if(b == 1) {
					p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), -x, y, -z));
				}else {
					p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), x, y, -z));
				}
			}
			p.setGameMode(mode);
			// Runs after the teleport, so the title shows the new coordinates.
			sendTitle(p);
			// Duration is in ticks at 20 per second, so a time of 10 gives 200 ticks; the
			// amplifier is fixed at 15.
			PotionEffect effect = new PotionEffect(PotionEffectType.SLOW_FALLING,20*Main.getPlugin().getConfig().getInt("time"),15, false,false);
			p.addPotionEffect(effect);
			if(Main.getPlugin().getConfig().getBoolean("heal-effect")) {
				PotionEffect effect2 = new PotionEffect(PotionEffectType.HEAL,20*Main.getPlugin().getConfig().getInt("time"),15, false,false);
				p.addPotionEffect(effect2);
			}
			cooldown.add(p.getName());
			Location loc = p.getLocation();
			p.sendMessage(Api.color(Main.getPlugin().getConfig().getString("succes-message").replaceAll("%x%", String.valueOf(loc.getBlockX())).replaceAll("%y%", String.valueOf(loc.getBlockY())).replaceAll("%z%", String.valueOf(loc.getBlockZ())).replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time")))));
			// The delay is in ticks: a cooldown-time of 30 gives 600 ticks before the name is
			// removed and the player may teleport again.
			Main.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
	            @Override
	            public void run() {
	                cooldown.remove(p.getName());
	            }
	        }, 20*Main.getPlugin().getConfig().getInt("cooldown-time"));
		}
	}
	
	public static void sendTitle(Player p) {
		Location loc = p.getLocation();
		// Only runs when titles are enabled; both lines use the same placeholders as the success
		// message but without the prefix.
		if(Main.getPlugin().getConfig().getBoolean("teleport-title-enabled")) {
			String title = Api.colornp(Main.getPlugin().getConfig().getString("teleport-success-title").replaceAll("%x%", String.valueOf(loc.getBlockX())).replaceAll("%y%", String.valueOf(loc.getBlockY())).replaceAll("%z%", String.valueOf(loc.getBlockZ())).replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time"))));
			String subtitle = Api.colornp(Main.getPlugin().getConfig().getString("teleport-success-subtitle").replaceAll("%x%", String.valueOf(loc.getBlockX())).replaceAll("%y%", String.valueOf(loc.getBlockY())).replaceAll("%z%", String.valueOf(loc.getBlockZ())).replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time"))));
			p.sendTitle(title, subtitle);
		}
	}
}
