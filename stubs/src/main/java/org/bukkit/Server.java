// Stand-in for the Minecraft server that runs Bukkit plug-ins: it loads one plug-in and keeps the
// online players, the name ban list, the scheduler and the commands. Started from its jar with a
// plug-in jar, it reads console lines until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final String HELP = "Console lines: join NAME | quit NAME | die NAME [KILLER] | lives ARGS... "
            + "| as NAME lives ARGS... | list | stop";

    private final File directory;
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final BanList banList = new BanList();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    // Plug-in data folders go under plugins/ in the given working directory.
    public Server(File directory) {
        this.directory = directory;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.console(line);
        }
        server.stop();
    }

    // Reads plugin.yml from the loader, creates the main class, gives it its commands and enables it.
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of()))
                .forEach((label, properties) -> commands.put(label, new Command(properties == null ? null : properties.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        File dataFolder = new File(directory, "plugins/" + name);
        dataFolder.getParentFile().mkdirs();
        plugin.init(dataFolder, this, logger(name));
        plugin.onEnable();
    }

    private static Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    public void stop() {
        plugin.onDisable();
    }

    // Runs one console line, then the tasks scheduled while it ran.
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? getPlayer(words[1]) : null;
        if (words[0].equals("join") && words.length == 2) {
            join(words[1]);
        } else if (words[0].equals("quit") && player != null) {
            quit(player.getName());
        } else if (words[0].equals("die") && player != null) {
            player.setKiller(words.length > 2 ? getPlayer(words[2]) : null);
            pluginManager.callEvent(new PlayerDeathEvent(player));
        } else if (words[0].equals("as") && player != null) {
            if (!dispatchCommand(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length)))) {
                System.out.println(HELP);
            }
        } else if (words[0].equals("list")) {
            online.values().forEach(p -> System.out.println(p.getName() + " " + p.getDisplayName() + " " + p.getPlayerListName()));
        } else if (!dispatchCommand(console, line.trim())) {
            System.out.println(player == null && words.length > 1 ? words[1] + " is not online. " + HELP : HELP);
        }
        // Tasks run right after each console line here, while Bukkit runs them on its next tick.
        scheduler.tick();
    }

    private void join(String name) {
        String reason = banList.getReason(name);
        if (reason != null) {
            System.out.println(name + " was refused: " + reason);
            return;
        }
        Player player = new Player(name);
        online.put(name.toLowerCase(), player);
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(String name) {
        online.remove(name.toLowerCase());
    }

    // Returns false when no such command is registered.
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        // Only an exact name matches, ignoring case; Bukkit's getPlayer(String) also falls back to
        // an online player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(online.values());
    }

    public BanList getBanList(BanList.Type type) {
        // The type is ignored and one list is shared, while Bukkit keeps a separate list for each
        // ban type.
        return banList;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void broadcastMessage(String message) {
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }
}
