/*
 * Runs the RTP plugin end to end on StandInServer. Each test writes a config.yml into a fresh
 * temporary folder, loads the plugin from the test class loader, grants permissions with "perm"
 * lines and types commands as named players or the console. The type helper returns only what one
 * command line sent to its sender, in order, so assertions compare whole reply lists, while
 * assertLanded checks the landing spot against the configured radius and height.
 */
package xyz.sytator.rtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/** Each test starts the stand-in server with the plugin and types lines as players would. */
public class RtpCommandTest {
    /**
     * Tests extend this base config by appending keys, which is why it ends in a newline. The
     * prefix '&7> ' becomes "§7> " after colour translation, so a 1-second cooldown reply '&cwait
     * %time%' arrives as "§7> §cwait 1".
     */
    private static final String SETTINGS = "prefix: '&7> '\nsucces-message: '%x% %y% %z% %time%'\n"
            + "cooldown-active-message: '&cwait %time%'\nreload-success-message: reloaded\nradius: 50\nhigh: 120\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File config;

    /**
     * Each call makes a new folder and server, so one test may start twice without carrying over
     * players or commands.
     */
    private void start(String settings) throws Exception {
        File dir = tmp.newFolder();
        config = new File(dir, "plugins/RTP/config.yml");
        if (settings != null) {
            write(settings);
        }
        // The file must exist before load, because load runs the plugin's onEnable to completion
        // on the server thread.
        server = new StandInServer(dir);
        server.load(getClass().getClassLoader());
    }

    private void write(String settings) throws Exception {
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), settings.getBytes("UTF-8"));
    }

    /**
     * Clearing first leaves only this line's replies. Since run waits for the command on the
     * server thread, messages the command sends directly are already here, but tasks it schedules
     * for later may not be.
     */
    private List<String> type(String name, String line) throws Exception {
        StandInServer.Sender sender = name.equals("console") ? server.console : server.player(name);
        sender.received.clear();
        server.run(name + " " + line);
        return sender.received;
    }

    private static String landed(Location at) {
        return at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ();
    }

    /**
     * The bounds are strict: with radius 50, x and z must lie in -49..49, and y must equal high
     * exactly.
     */
    private void assertLanded(String name, int radius, int high) {
        Location at = server.player(name).getLocation();
        assertEquals("world", at.getWorld().getName());
        assertEquals(high, at.getBlockY());
        assertTrue(Math.abs(at.getBlockX()) < radius && Math.abs(at.getBlockZ()) < radius);
    }

    @Test
    public void startWritesDefaultConfigAndAnswersRtp() throws Exception {
        start(null);
        Object bundled = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
        assertEquals(bundled, new Yaml().load(new FileInputStream(config)));
        // The permission text comes from the bundled defaults, and "/rtp" is the usage
        // PluginCommand sends when the executor returns false.
        assertEquals(Arrays.asList("\u00a78[\u00a7aRTP\u00a78] \u00a7cYou do not have permission.", "/rtp"),
                type("alex", "/rtp"));
    }

    @Test
    public void teleportSendsTitlesSoundsEffectsAndMessage() throws Exception {
        start(SETTINGS + "teleport-success-subtitle: '&7%x% %y% %z%'\n");
        server.run("perm bob sytator.rtp");
        List<String> got = type("bob", "/rtp");
        assertLanded("bob", 50, 120);
        String at = landed(server.player("bob").getLocation());
        // The order of titles, sounds, effects and message is checked, and %time% expands to 30
        // here.
        assertEquals(Arrays.asList("title: \u00a7eTeleporting... | \u00a77Hold on", "sound: ENTITY_CREEPER_PRIMED",
                "sound: ENTITY_GENERIC_EXPLODE", "title: \u00a7aTeleported | \u00a77" + at,
                "effect: SLOW_FALLING 200 15", "effect: HEAL 200 15", "\u00a77> " + at + " 30"), got);

        start(SETTINGS + "teleport-title-enabled: false\nplay-sounds: false\nheal-effect: false\n");
        server.run("perm carl sytator.rtp");
        // The slash is optional, because run strips it before the lookup.
        got = type("carl", "rtp");
        assertEquals(Arrays.asList("effect: SLOW_FALLING 200 15",
                "\u00a77> " + landed(server.player("carl").getLocation()) + " 30"), got);
    }

    @Test
    public void cooldownHoldsUntilItEndsAndBypassSkipsIt() throws Exception {
        start(SETTINGS + "cooldown-time: 1\n");
        server.run("perm dana sytator.rtp");
        type("dana", "/rtp");
        Location first = server.player("dana").getLocation();
        assertEquals(Arrays.asList("\u00a77> \u00a7cwait 1"), type("dana", "/rtp"));
        // Location has no equals of its own, so this passes only while the player holds the same
        // object.
        assertEquals(first, server.player("dana").getLocation());
        Thread.sleep(1500);
        type("dana", "/rtp");
        assertTrue(first != server.player("dana").getLocation());

        // erin has only the bypass permission, yet she moves again while the 1-second cooldown is
        // still running.
        server.run("perm erin sytator.rtpbypass");
        type("erin", "/rtp");
        first = server.player("erin").getLocation();
        type("erin", "/rtp");
        assertLanded("erin", 50, 120);
        assertTrue(first != server.player("erin").getLocation());
    }

    @Test
    public void refusalsAnswerWithTheirMessages() throws Exception {
        start(SETTINGS + "console-denied: players only\npermission-denied-message: denied\ninvalid-arg-message: bad\n");
        assertEquals(Arrays.asList("\u00a77> players only", "/rtp"), type("console", "rtp"));
        assertEquals(Arrays.asList("\u00a77> denied", "/rtp"), type("finn", "/rtp"));
        assertEquals(Arrays.asList("\u00a77> denied"), type("finn", "/rtp reload"));
        server.run("perm gina sytator.rtpadmin");
        assertEquals(Arrays.asList("\u00a77> bad"), type("gina", "/rtp foo"));
        assertEquals(Arrays.asList("\u00a77> bad"), type("gina", "/rtp a b"));
    }

    @Test
    public void reloadAppliesTheEditedFileAndIsSilentWhenItDoesNotParse() throws Exception {
        start(SETTINGS);
        server.run("perm hana sytator.rtpadmin");
        server.run("perm hana sytator.rtp");
        // Shrinks the radius to 5 and the height to 90; "50" and "120" each occur once in
        // SETTINGS.
        write(SETTINGS.replace("reloaded", "'&anew config'").replace("50", "5").replace("120", "90"));
        assertEquals(Arrays.asList("\u00a77> \u00a7anew config"), type("hana", "/rtp reload"));
        type("hana", "/rtp");
        assertLanded("hana", 5, 90);

        // The flow sequence is left unclosed, so the file fails to parse and the reload sends
        // nothing.
        write("radius: [5");
        assertEquals(Arrays.asList(), type("hana", "/rtp reload"));
    }
}
