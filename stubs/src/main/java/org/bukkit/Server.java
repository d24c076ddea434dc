// Bukkit API stand-in.
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/** The server, in memory. main() is the start (see the README). */
public class Server implements BukkitScheduler {
    private record Task(Runnable runnable, boolean async, long period, long tick) implements BukkitTask {
    }

    private final File root;
    final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final Player console = new Player("CONSOLE", true);
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /**
     * Reads only name, version, main, command usages and permission defaults from plugin.yml.
     * Dependencies and command permissions are ignored here, unlike Bukkit.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        ((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, command) -> commands.put(name, new Command(command.get("usage"))));
        ((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.get("default"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        String name = (String) yml.get("name");
        plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(root, "plugins/" + name));
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugins() { plugins.forEach(plugin -> plugin.setEnabled(true)); }
    public void disablePlugins() { plugins.forEach(plugin -> plugin.setEnabled(false)); }

    public Command getPluginCommand(String name) { return commands.get(name); }
    public String getPermissionDefault(String node) { return permissionDefaults.getOrDefault(node, "op"); }
    public Collection<Player> getOnlinePlayers() { return players.values(); }

    /**
     * Only PlayerJoinEvent fires, with no login events before it, unlike Bukkit. A name already in
     * the map replaces the earlier player.
     */
    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period, boolean async) {
        synchronized (tasks) {
            Task task = new Task(runnable, async, period, currentTick + Math.max(1, delay));
            tasks.add(task);
            return task;
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(task, 1, 0, false); }
    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0, false); }
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(task, 1, 0, true); }
    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period, true); }

    /** Runs the tasks due at the next tick; each asynchronous one on a thread of its own. */
    public void tick() {
        List<Task> due;
        synchronized (tasks) {
            currentTick++;
            due = tasks.stream().filter(task -> task.tick() <= currentTick).toList();
            tasks.removeAll(due);
        }
        for (Task task : due) {
            if (task.period() > 0) schedule(task.runnable(), task.period(), task.period(), task.async());
            // A synchronous task that throws ends this tick(). The rest of the due tasks were
            // already removed from the list and are lost, unlike Bukkit, which logs the error and
            // goes on.
            if (task.async()) new Thread(task.runnable()).start();
            else task.runnable().run();
        }
    }

    private ItemStack item(String[] words) { return players.get(words[1]).getInventory().getContents()[words.length > 2 ? Integer.parseInt(words[2]) : 0]; }

    public void console(String line) {
        String[] words = line.split(" ");
        // For tab, the last word may be empty.
        String[] command = line.substring(line.indexOf('/') + 1).split(" ", -1);
        String[] args = Arrays.copyOfRange(command, 1, command.length);
        switch (words[0]) {
            case "join" -> join(words[1], line.endsWith(" op"));
            case "tab" -> System.out.println(commands.get(command[0]).tabComplete(players.get(words[1]), command[0], args));
            case "use" -> pluginManager.callEvent(new PlayerInteractEvent(players.get(words[1]), Action.RIGHT_CLICK_AIR, item(words)));
            case "place" -> pluginManager.callEvent(new BlockPlaceEvent(players.get(words[1]), item(words)));
            case "inv" -> Arrays.stream(players.get(words[1]).getInventory().getContents()).filter(Objects::nonNull).forEach(System.out::println);
            default -> commands.get(command[0]).execute(line.startsWith("/") ? console : players.get(words[0]), command[0], args);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        }).start();
        server.enablePlugins();
        // The main thread: a tick every 50 ms without a console line.
        for (String line = ""; !"stop".equals(line); ) {
            line = lines.poll(50, TimeUnit.MILLISECONDS);
            try {
                if (line == null) server.tick();
                else if (!line.equals("stop")) server.console(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.disablePlugins();
        System.exit(0);
    }
}
