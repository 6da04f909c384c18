/*
 * Runs the rtp command: a permitted player is teleported to a random point around the world
 * origin, and an admin can reload the config. onCommand checks the sender type and permissions,
 * then calls randomTeleport. randomTeleport uses the static cooldown set shared by all players,
 * and calls sendPendingTitle before the move and sendSuccessTitle after it. Every message, radius,
 * height, duration and toggle is read from the plugin config at call time, so a reload takes
 * effect on the next command.
 */
package xyz.sytator.rtp;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class RtpCommand implements CommandExecutor {
    /**
     * Holds the names of players on cooldown. A name is added after each teleport and removed
     * later by a scheduled task. Being static, the set is shared by every instance of this
     * executor.
     */
    private static HashSet<String> cooldown = new HashSet<>();

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("console-denied")));
            // Returning false here and on the permission-denied branch lets Bukkit show the
            // command's usage text; every other path returns true.
            return false;
        }
        final Player p = (Player) sender;

        if (args.length < 1) {
            if (!sender.hasPermission("sytator.rtpbypass")) {
                if (!sender.hasPermission("sytator.rtp")) {
                    sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("permission-denied-message")));
                    return false;
                } else {
                    randomTeleport(p);
                }
            } else {
                // Bypass clears any pending cooldown so randomTeleport goes ahead, but
                // randomTeleport still adds the name back afterwards.
                cooldown.remove(p.getName());
                randomTeleport(p);
            }
        } else if (args.length == 1) {
            if (sender.hasPermission("sytator.rtpadmin")) {
                if (args[0].equalsIgnoreCase("reload")) {
                    File file = new File(Main.getPlugin().getDataFolder(), "config.yml");
                    try {
                        // Reloads config.yml from the data folder into the live config. On an IO
                        // or parse error only the stack trace is printed, and the sender gets no
                        // message.
                        Main.getPlugin().getConfig().load(file);
                        sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("reload-success-message")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InvalidConfigurationException e) {
                        e.printStackTrace();
                    }
                }else {
                    sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("invalid-arg-message")));
                }
            } else {
                sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("permission-denied-message")));            }
        } else {
            sender.sendMessage(Api.color(Main.getPlugin().getConfig().getString("invalid-arg-message")));
        }
        return true;
    }

    public static void randomTeleport(final Player p) {
        // A name in the set means a teleport happened within the last cooldown-time seconds. The
        // message reports the full configured time, not the time left.
        if (cooldown.contains(p.getName())) {
            p.sendMessage(Api.color(Main.getPlugin().getConfig().getString("cooldown-active-message")
                    .replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time"))))
            );
            return;

        }

        Random rnd = new Random();
        int signA = rnd.nextInt(2);
        int signB = rnd.nextInt(2);
        // The radius is truncated to int and used as an exclusive bound, so it must be at least 1
        // after truncation or nextInt throws. For radius 1000.7, each offset falls in 0 to 999.
        double x = rnd.nextInt((int) Main.getPlugin().getConfig().getDouble("radius"));
        double z = rnd.nextInt((int) Main.getPlugin().getConfig().getDouble("radius"));
        // Y comes straight from config, not from the terrain, so the player arrives at that fixed
        // height.
        double y = Main.getPlugin().getConfig().getDouble("high");

        sendPendingTitle(p);

        if (Main.getPlugin().getConfig().getBoolean("play-sounds")) {
            p.playSound(p.getLocation(), Sound.ENTITY_CREEPER_PRIMED, 1, 1);
        }

        // the two random flags pick one of the four quadrants around the world origin
        if (signA == 1) {
            // Example: with signA 1, signB 0, x 400 and z 250, the player is sent to (-400, y,
            // 250).
            if (signB == 1) {
                // The world is looked up by the player's current world name, so the teleport stays
                // in the world the player is in.
                p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), x, y, z));
            } else {
                p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), -x, y, z));
            }
        } else {
            if (signB == 1) {
                p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), -x, y, -z));
            } else {
                p.teleport(new Location(Bukkit.getWorld(p.getWorld().getName()), x, y, -z));
            }
        }

        if (Main.getPlugin().getConfig().getBoolean("play-sounds")) {
            p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
        }

        // Runs after the teleport, so the %x%, %y% and %z% placeholders show the destination
        // block.
        sendSuccessTitle(p);

        // Durations are in ticks, 20 per second: time 10 gives 200 ticks at amplifier 15, with the
        // ambient and particle flags off.
        PotionEffect effect = new PotionEffect(PotionEffectType.SLOW_FALLING, 20 * Main.getPlugin().getConfig().getInt("time"),
                15, false, false);
        p.addPotionEffect(effect);
        if (Main.getPlugin().getConfig().getBoolean("heal-effect")) {
            PotionEffect effect2 = new PotionEffect(PotionEffectType.HEAL, 20 * Main.getPlugin().getConfig().getInt("time"),
                    15, false, false);
            p.addPotionEffect(effect2);
        }
        // The name is added only after a completed teleport; a player already on cooldown returns
        // early and never reaches here.
        cooldown.add(p.getName());

        Location loc2 = p.getLocation();
        p.sendMessage(Api.color(Main.getPlugin().getConfig().getString("succes-message")
                .replaceAll("%x%", String.valueOf(loc2.getBlockX()))
                .replaceAll("%y%", String.valueOf(loc2.getBlockY()))
                .replaceAll("%z%", String.valueOf(loc2.getBlockZ()))
                .replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time"))))
        );
        // The delay is in ticks, so cooldown-time 30 gives 600 ticks. After that the name is
        // removed on the main server thread. The task keeps the final player reference only to
        // read its name.
        Main.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                RtpCommand.cooldown.remove(p.getName());
            }
        }, 20 * Main.getPlugin().getConfig().getInt("cooldown-time"));

    }


    public static void sendPendingTitle(Player p) {
        if (Main.getPlugin().getConfig().getBoolean("teleport-title-enabled")) {
            String title = Api.colornp(Main.getPlugin().getConfig().getString("teleport-pending-title"));
            String subtitle = Api.colornp(Main.getPlugin().getConfig().getString("teleport-pending-subtitle"));
            p.sendTitle(title, subtitle);
        }
    }


    public static void sendSuccessTitle(Player p) {
        // The location is read when the method is called; randomTeleport calls it after the
        // teleport, so the coordinates are the destination.
        Location loc = p.getLocation();

        if (Main.getPlugin().getConfig().getBoolean("teleport-title-enabled")) {
            String title = Api.colornp(Main.getPlugin().getConfig().getString("teleport-success-title")
                    .replaceAll("%x%", String.valueOf(loc.getBlockX()))
                    .replaceAll("%y%", String.valueOf(loc.getBlockY()))
                    .replaceAll("%z%", String.valueOf(loc.getBlockZ()))
                    .replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time")))
            );

            String subtitle = Api.colornp(Main.getPlugin().getConfig().getString("teleport-success-subtitle")
                    .replaceAll("%x%", String.valueOf(loc.getBlockX()))
                    .replaceAll("%y%", String.valueOf(loc.getBlockY()))
                    .replaceAll("%z%", String.valueOf(loc.getBlockZ()))
                    .replaceAll("%time%", String.valueOf(Main.getPlugin().getConfig().getInt("cooldown-time")))
            );
            p.sendTitle(title, subtitle);
        }
    }
}
