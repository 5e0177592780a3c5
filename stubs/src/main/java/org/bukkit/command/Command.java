// Stand-in for the Bukkit API's command, as a plug-in declares it in plugin.yml.
package org.bukkit.command;

public class Command {

    String name;

    public Command(String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
