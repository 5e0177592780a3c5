// Stand-in for the Bukkit API's plug-in base class, with its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    public Map<String, Object> description;
    public File dataFolder;
    Map<String, Object> config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return Bukkit.server;
    }

    public Description getDescription() {
        return new Description();
    }

    public class Description {
        public String getVersion() {
            return String.valueOf(description.get("version"));
        }
    }

    // Copies config.yml out of the plug-in's jar unless its folder has one.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            if (!file.exists()) {
                dataFolder.mkdirs();
                Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), file.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Bukkit, which also sets the jar's config.yml as the loaded config's defaults, this
     * stub reads only the file in the data folder.
     */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            config = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // An empty or comments-only file loads as null.
        if (config == null) {
            config = new HashMap<>();
        }
    }

    public void saveConfig() {
        try {
            Files.writeString(new File(dataFolder, "config.yml").toPath(), new Yaml().dumpAs(config, null, DumperOptions.FlowStyle.BLOCK));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Config getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return new Config();
    }

    public class Config {
        // The list at path, each entry as text; empty where there is none.
        public List<String> getStringList(String path) {
            List<String> list = new ArrayList<>();
            if (config.get(path) instanceof List) {
                for (Object entry : (List<?>) config.get(path)) {
                    // Every entry becomes text, maps and lists too, where Bukkit's getStringList
                    // keeps only strings and primitive values.
                    list.add(String.valueOf(entry));
                }
            }
            return list;
        }
    }
}
