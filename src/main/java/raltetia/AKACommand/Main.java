/*
 * Registers the outgoing BungeeCord channel and the command listener, writes the default config,
 * and handles the /akac admin command. Its subcommands reload the config, validate every "aliases"
 * entry, or list alias names next to their command text. The pluginDisabled flag set during
 * validation is read by the listener, which skips all alias handling while the flag is true.
 */
package raltetia.AKACommand;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
    /**
     * Starts false, so aliases run until a check finds an error; after that only a later check
     * with no errors sets it back to false.
     */
    boolean pluginDisabled;

    @Override
    public void onDisable() {
    }

    @Override
    public void onEnable() {
        // CHANGESERVER actions in the listener send their "Connect" messages on this channel, so
        // it has to be registered first.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // The listener keeps this instance to read its config and the pluginDisabled flag.
        getServer().getPluginManager().registerEvents(new commandListen(this), this);
        // Writes the bundled config only when none exists yet, so an edited file is kept.
        saveDefaultConfig();
    }


    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(cmd.getName().equalsIgnoreCase("AKAC")) {
            // With no arguments, control goes to the help banner below.
            if(args.length != 0) {
                if(args[0].equalsIgnoreCase("reload")) {
                    // Without the permission no message is sent, and the method still returns true
                    // at the end.
                    if(sender.hasPermission("exampledev.akac.reload")) {
                        reloadConfig();
                        saveConfig();
                        sender.sendMessage("§b[AKAC] Config reloaded!");
                    }
                } else if (args[0].equalsIgnoreCase("syntaxCheck")) {
                    if(sender.hasPermission("exampledev.akac.syntaxcheck")) {
                        // Reloads first so the check sees the file as it is now on disk.
                        reloadConfig();
                        saveConfig();
                        List<String> syntaxCheck = getConfig().getStringList("aliases");
                        // One-based position of the entry, used in the error messages.
                        int contor = 1;
                        boolean ok = true;
                        for(String line : syntaxCheck) {
                            // A valid entry splits into exactly four parts, e.g. "spawn;;;warp
                            // spawn;;;PLAYER;;;NONE"; String.split drops trailing empty parts, so
                            // an entry ending in ";;;" yields three and is reported.
                            if(line.split(";;;").length != 4)
                            {
                                ok = false;
                                sender.sendMessage("§b[AKAC] Found error! Line: " + contor);
                                pluginDisabled = true;
                            }
                            else if (!line.split(";;;")[2].equalsIgnoreCase("CONSOLE") && !line.split(";;;")[2].equalsIgnoreCase("PLAYER")) {
                                sender.sendMessage("§b[AKAC] Found error! Line: " + contor + ". Command executor not recognised!");
                                ok = false;
                                pluginDisabled = true;
                            }
                            contor++;
                        }
                        // The flag is only cleared when every entry passed.
                        if(ok) {
                            sender.sendMessage("§b[AKAC] No errors were found!");
                            pluginDisabled = false;
                        }
                        return true;
                    }
                } else if (args[0].equalsIgnoreCase("showAliases")) {
                    // Listing is gated by the same permission as syntaxCheck.
                    if(sender.hasPermission("exampledev.akac.syntaxcheck")) {

                        // Uses the config already in memory, so disk edits only appear after a
                        // reload or check.
                        List<String> aliases = getConfig().getStringList("aliases");
                        String message = "";
                        for(String current : aliases)
                        {
                            // Entries with fewer than two parts are skipped because index 1 is
                            // read below.
                            if(current.split(";;;").length < 2) continue;
                            // %player% is filled with the sender's name, and each entry ends in a
                            // newline so a single message carries the whole list.
                            message += "§b[AKAC] §a" + current.split(";;;")[0] + "§7§l-> §c" + current.split(";;;")[1].replaceAll("%player%",sender.getName()) + "\n";
                        }
                        sender.sendMessage(message);
                        return true;
                    }
                }
                else
                {
                    sender.sendMessage("§b[AKAC] Command not recognised!");
                }
            }
            else
            {
                sender.sendMessage("§b§m                                                    \n§b Running AKAC version " + getDescription().getVersion() + "\n§b/akac reload §7Reloads the config\n§b/akac syntaxCheck §7Reloads the config and checks for errors.\n§b/akac showAliases §7Shows all the aliases.\n§b§m                                                    ");
            }
            // Every AKAC path returns true, so Bukkit never prints the command's usage text.
            return true;
        }
        return false;
    }
}
