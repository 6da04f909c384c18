// Stand-in for a Bukkit server (no game inside): one world "world", plugin jars loaded as a server
// loads them, typed lines run as commands on one main thread, and all that a sender receives printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, BukkitScheduler {
    private final World world = () -> "world";
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Human> players = new HashMap<>();
    private final File dir;
    private int lastTaskId;
    public final Sender console = new Sender("console") {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public StandInServer(File dir) {
        this.dir = dir;
        Bukkit.setServer(this);
    }

    /** Loads each plugin jar named, then runs the lines of standard input until it ends. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            server.load(new URLClassLoader(new URL[] {url}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Reads the plugin.yml the loader finds, creates the main class and enables it. */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        Map<String, PluginCommand> own = new HashMap<>();
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            own.put((String) name, new PluginCommand());
        }
        commands.putAll(own);
        File dataFolder = new File(dir, "plugins/" + description.get("name"));
        dataFolder.mkdirs();
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.init(this, dataFolder, own);
        mainThread.submit(plugin::onEnable).get();
    }

    /** Runs one typed line: "perm <player> <permission>", or "<player or console> <command line>". */
    public void run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (words[0].equals("perm")) {
            player(words[1]).permissions.add(words[2]);
            return;
        }
        CommandSender sender = words[0].equals("console") ? console : player(words[0]);
        String label = words[1].replaceFirst("^/", "");
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        PluginCommand command = commands.get(label.toLowerCase());
        mainThread.submit(() -> {
            if (command == null) {
                sender.sendMessage("Unknown command.");
            } else {
                command.execute(sender, label, args);
            }
        }).get();
    }

    /** The player of that name, who joins at world 0 64 0 when new. */
    public Human player(String name) {
        return players.computeIfAbsent(name, n -> new Human(n, new Location(world, 0, 64, 0)));
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    /**
     * The plugin argument is ignored and ids just count up, whereas Bukkit's scheduler refuses a
     * plugin that is not enabled.
     */
    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        mainThread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
        return ++lastTaskId;
    }

    /** A sender that keeps and prints what it receives and holds the permissions granted to it. */
    public static class Sender implements CommandSender {
        private final String name;
        final Set<String> permissions = new HashSet<>();
        public final List<String> received = new ArrayList<>();

        Sender(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            System.out.println("[" + name + "] " + message);
        }
    }

    public static class Human extends Sender implements Player {
        private Location location;

        Human(String name, Location location) {
            super(name);
            this.location = location;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        /**
         * This always succeeds, whereas Bukkit's teleport can return false, for example when an
         * event cancels it.
         */
        @Override
        public boolean teleport(Location location) {
            this.location = location;
            return true;
        }

        /**
         * Location, volume and pitch are ignored and only the sound's name is recorded, whereas
         * Bukkit plays the sound to the player at that location.
         */
        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            sendMessage("sound: " + sound);
        }

        @Override
        public void sendTitle(String title, String subtitle) {
            sendMessage("title: " + title + " | " + subtitle);
        }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            sendMessage("effect: " + effect);
            return true;
        }
    }
}
