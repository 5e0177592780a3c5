// Stand-in for the Bukkit API's player, and for the proxy at the other end of its plugin channel.
package org.bukkit.entity;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender {

    public Player(String name)
    {
        super(name);
    }

    public boolean isOp() {
        return op;
    }

    public void chat(String message) {
        Bukkit.server.chat(this, message);
    }

    public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) {
        if (!Bukkit.server.channels.contains(List.of(plugin, channel))) {
            throw new IllegalArgumentException("Channel not registered: " + channel);
        }
        // Prints two UTF strings read from the message, where Bukkit sends all its bytes onward.
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        System.out.println("proxy reads on " + channel + " from " + getName() + ": " + in.readUTF() + " " + in.readUTF());
    }
}
