/*
 * End-to-end tests that run the plugin inside the in-memory Server. Before each test, a fresh
 * temporary root is used, stdout is captured and the plugin is loaded from plugin.yml on the test
 * class path and enabled; afterwards it is disabled. Every sendMessage prints "[name] message", so
 * the assertions search the captured text by sender name. Time moves only through server.tick().
 * Asynchronous license checks run on their own threads, so their messages are awaited by polling.
 */
package net.syvotro.astralbackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.syvotro.astralbackpacks.manager.BackpackManager;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.block.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class AstralBackpacksTest {

    @TempDir
    Path root;
    /**
     * Holds everything printed during one test, including the output from both runs in the restart
     * test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private AstralBackpacks plugin;

    @BeforeEach
    void start() throws Exception {
        // Redirected before the server is made, so messages sent while the plugin enables are
        // captured too.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // The constructor registers this server with Bukkit, so the plugin's static Bukkit calls
        // reach it.
        server = new Server(root.toFile());
        plugin = (AstralBackpacks) server.loadPlugin(getClass().getClassLoader());
        server.enablePlugins();
    }

    @AfterEach
    void stop() {
        server.disablePlugins();
    }

    private String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Counts printed lines that begin with "[name]" and contain LICENSE ERROR, such as "[CONSOLE]
     * ... LICENSE ERROR ...".
     */
    private long licenseErrors(String name) {
        return output().lines().filter(line -> line.startsWith("[" + name + "]") && line.contains("LICENSE ERROR")).count();
    }

    /**
     * Asynchronous tasks start on new threads when their tick comes, so this ticks and waits 10 ms
     * up to 500 times (about five seconds) until enough console errors have appeared, then
     * asserts.
     */
    private void tickUntilConsoleErrors(long count) throws InterruptedException {
        for (int i = 0; i < 500 && licenseErrors("CONSOLE") < count; i++) {
            server.tick();
            Thread.sleep(10);
        }
        assertTrue(licenseErrors("CONSOLE") >= count);
    }

    private ItemStack backpack(String type) {
        return plugin.getBackpackManager().createBackpackItem(plugin.getConfigManager().getBackpackType(type));
    }

    @Test
    void joiningTellsAdminsAtOnceAndEveryoneAfter40Ticks() {
        // Alex joins without op and Steve with op. Only Steve is told at once, and Alex's message
        // waits for a 40-tick delay.
        server.join("Alex", false);
        server.join("Steve", true);
        assertEquals(1, licenseErrors("Steve"));
        // A task scheduled at tick 0 with delay 40 is due when currentTick reaches 40. After 39
        // ticks Alex has nothing, and the 40th tick delivers it.
        for (int i = 0; i < 39; i++) server.tick();
        assertEquals(0, licenseErrors("Alex"));
        server.tick();
        assertTrue(licenseErrors("Alex") > 0);
    }

    @Test
    void rightClickAndPlacingOfABackpackAreCancelled() {
        Player steve = server.join("Steve", false);
        PlayerInteractEvent plain = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, new ItemStack(Material.DIAMOND));
        // Only the item differs between the two clicks: a plain diamond is left alone, while a
        // backpack is cancelled.
        PlayerInteractEvent click = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, backpack("small"));
        BlockPlaceEvent place = new BlockPlaceEvent(steve, backpack("small"));
        Bukkit.getPluginManager().callEvent(plain);
        Bukkit.getPluginManager().callEvent(click);
        assertFalse(plain.isCancelled());
        assertTrue(click.isCancelled());
        // No tick has run, so the delayed join message for non-op Steve is still pending, and this
        // single error comes from the backpack click.
        assertEquals(1, licenseErrors("Steve"));
        Bukkit.getPluginManager().callEvent(place);
        assertTrue(place.isCancelled());
    }

    @Test
    void hourlyTimerChecksTheLicenseAgain() throws InterruptedException {
        // 20 × 60 × 60 = 72000 ticks is one hour at 20 ticks a second. The check made at enable
        // gives the first console error, and the hourly timer gives the second.
        for (int i = 0; i < 20 * 60 * 60; i++) server.tick();
        tickUntilConsoleErrors(2);
    }

    @Test
    void contentsAreStoredOnCloseAndOpenAgainAfterARestart() throws Exception {
        BackpackManager manager = plugin.getBackpackManager();
        ItemStack item = backpack("small");
        ItemStack inner = backpack("LARGE");
        // The large type carries model data 1001 and a hidden LUCK enchantment, while small has
        // neither.
        assertTrue(inner.toString().contains("Holds 54 stacks.], model=1001, enchants={LUCK=1}, flags=[HIDE_ENCHANTS]"));
        assertTrue(item.toString().contains("model=null, enchants={}"));
        Player steve = server.join("Steve", false);
        Player alex = server.join("Alex", false);
        // Both players must get the same Inventory object for the item. Otherwise the viewer count
        // could never reach 2, and Alex's close would remove the entry.
        Inventory inv = manager.getBackpackInventory(item);
        steve.openInventory(inv);
        alex.openInventory(manager.getBackpackInventory(item));
        inv.addItem(new ItemStack(Material.DIAMOND, 5), inner);
        // Steve is still a viewer, so the entry stays, but the contents are saved on this close
        // too.
        alex.closeInventory();
        assertEquals(1, manager.getOpenBackpacks().size());
        steve.closeInventory();
        assertEquals(0, manager.getOpenBackpacks().size());

        // A second server on the same temporary root finds backpacks.db again, so only stored data
        // can fill the reopened inventory.
        stop();
        start();
        manager = plugin.getBackpackManager();
        ItemStack[] contents = manager.getBackpackInventory(item).getContents();
        // Slot 0 holds the five diamonds, and slot 1 holds the nested large backpack with all of
        // its item data intact.
        assertEquals("DIAMOND x5 null", contents[0].toString());
        assertEquals(inner.toString(), contents[1].toString());
        // A newly made small backpack has a new UUID, so nothing is stored for it and its first
        // slot is empty.
        assertNull(manager.getBackpackInventory(backpack("small")).getContents()[0]);
    }

    @Test
    void backpackGiveHandsOutNewBackpacksForAdminsOnly() {
        Player steve = server.join("Steve", false);
        // Lines starting with "/" run as the op console. The first two gives succeed, with the
        // type named in any case. Bob is not online, and huge is no type. The line starting with
        // "Steve" runs as non-op Steve, and the last line has too few words, so it shows usage.
        for (String line : List.of("/backpack give Steve Small", "/backpack give Steve small", "/backpack give Bob small",
                "/backpack give Steve huge", "Steve /backpack give Steve small", "/backpack give Steve")) {
            server.console(line);
        }
        ItemStack[] contents = steve.getInventory().getContents();
        // Two successful gives put two distinct backpacks in slots 0 and 1. An empty slot 2 shows
        // that no other line gave one.
        assertNotEquals(plugin.getBackpackManager().getBackpackUUID(contents[0]), plugin.getBackpackManager().getBackpackUUID(contents[1]));
        assertNull(contents[2]);
        // The "[Steve] " entry is the no-permission reply, printed to Steve with the prefix's &
        // codes turned into § codes.
        for (String text : List.of("given.", "not online.", "No such backpack type.", "[Steve] \u00a78[\u00a76AstralBackpacks", "/backpack give <player>")) {
            assertTrue(output().contains(text), text);
        }
        // The arguments are give, Steve and s, so of the type keys only small starts with s. The
        // printed list ends the output as "[small]".
        server.console("tab Steve /backpack give Steve s");
        assertTrue(output().endsWith("[small]\n"));
    }

    @Test
    void enablesWithItsTypesAndReloadPicksUpEditedOnes() throws Exception {
        assertEquals(Set.of("small", "large"), plugin.getConfigManager().getBackpackTypes().keySet());
        Path config = root.resolve("plugins/AstralBackpacks/config.yml");
        // Renames the small type to Medium in the saved file. After the reload the key reads
        // medium, so type keys come back in lower case.
        Files.writeString(config, Files.readString(config).replace("  small:", "  Medium:"));
        server.console("/backpack reload");
        assertEquals(Set.of("medium", "large"), plugin.getConfigManager().getBackpackTypes().keySet());
    }

    @Test
    void licenseKeyIsSavedAndCheckedAgain() throws Exception {
        server.join("Alex", false);
        // Alex is not op and gets no-permission. Bare /licensekey from the console shows usage,
        // and "ABC 123" is saved as one value joined by a space.
        server.console("Alex /licensekey XYZ");
        server.console("/licensekey");
        server.console("/licensekey ABC 123");
        assertTrue(Files.readString(root.resolve("plugins/AstralBackpacks/config.yml")).contains("license-key: ABC 123"));
        assertTrue(output().contains("[Alex] \u00a78[\u00a76AstralBackpacks"));
        assertTrue(output().contains("[CONSOLE] /licensekey <key>"));
        // The check at enable gives one console error, and the check started by /licensekey gives
        // the second.
        tickUntilConsoleErrors(2);
    }
}
