// Stand-in for the Bukkit API's command sender; the server's console is one.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

public class CommandSender {

    String name;
    public boolean op;
    public Set<String> permissions = new HashSet<>();

    public CommandSender(String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // Ops have every permission.
    public boolean hasPermission(String permission) {
        return permissions.contains(permission) || op;
    }

    public void sendMessage(String message) {
        System.out.println("to " + name + ": " + message);
    }
}
