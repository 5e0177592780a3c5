/*
 * Intercepts each player command before it runs and compares it to the configured "aliases"
 * entries, unless Main's pluginDisabled flag is set. A matching entry's actions, split on &&&, run
 * either from the console or as the player after a permission check. TELLS sends text straight to
 * the player, and for PLAYER entries CHANGESERVER asks the proxy over the BungeeCord channel to
 * move them. A matched command is cancelled so the typed alias never reaches the server.
 */
package raltetia.AKACommand;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class commandListen implements Listener {

    Main plugin;

    public commandListen(Main pl)
    {
        this.plugin = pl;
    }


    @EventHandler
    public void onPreCommand(PlayerCommandPreprocessEvent event)
    {
        if(!plugin.pluginDisabled) {
            // Read on every command, so a reload takes effect without re-registering the listener.
            List<String> aliases = plugin.getConfig().getStringList("aliases");
            for (String curr : aliases) {
                // alias;;;commands (joined by &&&);;;CONSOLE|PLAYER;;;permission
                String[] parts = curr.split(";;;");
                // Guarantees indexes 0 to 3 exist; parts beyond the fourth are ignored here.
                if (parts.length < 4) continue;
                // A lone & is a colour code; &&& stays to split the commands.
                parts[1] = parts[1].replaceAll("(?<!&)&(?!&)", "§");
                if (parts[2].equalsIgnoreCase("CONSOLE")) {
                    // substring(1) drops the slash and the whole rest must equal the alias
                    // ignoring case, so "/Spawn" matches "spawn" but "/spawn x" does not.
                    String command = event.getMessage().substring(1);
                    if (command.equalsIgnoreCase(parts[0])) {
                        parts[1] = parts[1].replaceAll("%player%", event.getPlayer().getName());
                        String[] toExec = parts[1].split("&&&");
                        // Passes if the player holds the named permission, or the field is OP and
                        // the player is op, or the field is NONE.
                        if (event.getPlayer().hasPermission(parts[3]) || (parts[3].equalsIgnoreCase("OP") && event.getPlayer().isOp()) || (parts[3].equalsIgnoreCase("NONE"))) {
                            for (String action : toExec) {
                                if (!action.split(" ")[0].equalsIgnoreCase("TELLS")) {
                                    Bukkit.dispatchCommand(plugin.getServer().getConsoleSender(), action);
                                } else {
                                    // For "TELLS §aHi", substring(6) leaves "§aHi"; Math.min turns
                                    // a bare "TELLS" into an empty message.
                                    event.getPlayer().sendMessage(action.substring(Math.min(6, action.length())));
                                }
                            }
                        }
                        // Cancelled even when the permission check fails, so the alias is consumed
                        // without running.
                        event.setCancelled(true);
                    }
                }
                // A separate if, but an executor cannot equal both words, so each entry runs at
                // most one branch; several matching entries all run.
                if (parts[2].equalsIgnoreCase("PLAYER")) {
                    String command = event.getMessage().substring(1);
                    if (command.equalsIgnoreCase(parts[0])) {
                        parts[1] = parts[1].replaceAll("%player%", event.getPlayer().getName());
                        String[] toExec = parts[1].split("&&&");
                        if (event.getPlayer().hasPermission(parts[3]) || (parts[3].equalsIgnoreCase("OP") && event.getPlayer().isOp()) || (parts[3].equalsIgnoreCase("NONE"))) {
                            for (String action : toExec) {
                                if (action.split(" ")[0].equalsIgnoreCase("TELLS")) {
                                    event.getPlayer().sendMessage(action.substring(Math.min(6, action.length())));
                                } else if (action.split(" ")[0].equalsIgnoreCase("CHANGESERVER")) {
                                    if (action.split(" ").length < 2) continue;
                                    ByteArrayDataOutput out = ByteStreams.newDataOutput();
                                    // The "Connect" subchannel followed by a server name is the
                                    // message BungeeCord reads to move the player.
                                    out.writeUTF("Connect");
                                    out.writeUTF(action.split(" ")[1]);
                                    event.getPlayer().sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
                                } else {
                                    // Runs as the player with their own permissions, and fires
                                    // another preprocess event, so the command is matched against
                                    // aliases again.
                                    event.getPlayer().chat("/" + action);
                                }
                            }
                        }
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

}
