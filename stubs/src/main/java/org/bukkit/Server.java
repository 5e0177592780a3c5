// Stand-in for a Minecraft server: loads plugins/*.jar, takes console lines, prints what it does.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    File dir;
    List<JavaPlugin> plugins = new ArrayList<>();
    List<Listener> listeners = new ArrayList<>();
    Map<String, Player> players = new HashMap<>();
    public List<Object> channels = new ArrayList<>();
    CommandSender console = new CommandSender("CONSOLE");

    public Server(File dir)
    {
        this.dir = dir;
        console.op = true;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (File jar : new File("plugins").listFiles((d, name) -> name.endsWith(".jar"))) {
            server.load(jar);
        }
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            try {
                server.line(in.nextLine());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Loads a plug-in jar or classes folder by its plugin.yml.
    public void load(File source) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.description = yml;
        plugin.dataFolder = new File(dir, "plugins/" + yml.get("name"));
        plugins.add(plugin);
        plugin.onEnable();
    }

    // "NAME: /command", "op NAME", "perm NAME PERMISSION", or else a console command.
    public void line(String line) {
        String[] words = line.split(" ");
        if (line.matches("\\w+: /.*")) {
            player(words[0].replace(":", "")).chat(line.substring(words[0].length() + 1));
        } else if (words[0].equals("op")) {
            player(words[1]).op = true;
        } else if (words[0].equals("perm")) {
            player(words[1]).permissions.add(words[2]);
        } else {
            dispatchCommand(console, line);
        }
    }

    Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    /**
     * Only command names in plugin.yml match, not their declared aliases as in Bukkit, and a false
     * from onCommand is ignored where Bukkit would show the command's usage.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        for (JavaPlugin plugin : plugins) {
            for (Object name : ((Map<?, ?>) plugin.description.get("commands")).keySet()) {
                if (words[0].equalsIgnoreCase((String) name)) {
                    plugin.onCommand(sender, new Command((String) name), words[0], Arrays.copyOfRange(words, 1, words.length));
                    return;
                }
            }
        }
        // The game's own commands are not rebuilt.
        System.out.println(sender.getName() + " runs /" + line);
    }

    // Listeners see the command first; it runs unless one cancels it.
    public void chat(Player player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        // Listeners run in registration order; Bukkit orders them by event priority.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        if (!event.isCancelled()) {
            dispatchCommand(player, event.getMessage().substring(1));
        }
    }

    /**
     * Returns the server itself, where Bukkit gives a separate Messenger; getPluginManager
     * likewise stands in for a PluginManager.
     */
    public Server getMessenger() {
        return this;
    }

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        channels.add(List.of(plugin, channel));
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public CommandSender getConsoleSender() {
        return console;
    }
}
