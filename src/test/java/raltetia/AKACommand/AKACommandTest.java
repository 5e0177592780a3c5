/*
 * Runs the plugin end to end: start writes config.yml if given aliases, captures System.out and
 * loads target/classes into a Server on a temporary folder; run clears that capture, feeds console
 * lines and returns all printed text. The fields are shared, so start must come before run, and
 * write changes the file mid-test without telling the plugin.
 */
package raltetia.AKACommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each job, on the stand-in server as the start runs it.
public class AKACommandTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    File config;

    // Starts with these aliases, or with the default config if none.
    void start(String... aliases) throws Exception {
        config = new File(folder.getRoot(), "plugins/AKACommand/config.yml");
        if (aliases.length > 0) {
            write(aliases);
        }
        // UTF-8 on both sides keeps the § sign intact when run decodes the buffer.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new Server(folder.getRoot());
        server.load(new File("target/classes"));
    }

    void write(String... aliases) throws Exception {
        config.getParentFile().mkdirs();
        // For example write("x", "y") gives aliases: then - 'x' and - 'y', one per line.
        Files.writeString(config.toPath(), "aliases:\n- '" + String.join("'\n- '", aliases) + "'\n");
    }

    // What the server prints for these console lines.
    String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void startWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
        start();
        assertTrue(Files.readString(config.toPath()).contains("- spawn;;;"));
        // Same folder again, so the written file exists before the plugin enables and must come
        // back unchanged.
        start("a;;;b;;;CONSOLE;;;NONE");
        assertEquals("aliases:\n- 'a;;;b;;;CONSOLE;;;NONE'\n", Files.readString(config.toPath()));
    }

    @Test
    public void akacShowsTheHelpAndRejectsOtherWords() throws Exception {
        start();
        assertTrue(run("akac").contains("\n§b Running AKAC version 1.0\n"));
        assertEquals("to CONSOLE: §b[AKAC] Command not recognised!\n", run("akac x"));
    }

    @Test
    public void reloadTakesTheChangedConfigOnlyWithPermission() throws Exception {
        start("a;;;b;;;CONSOLE;;;NONE");
        run("S: /a");
        write("a;;;c;;;CONSOLE;;;NONE");
        // Lacking exampledev.akac.reload, the reload prints nothing and /a still runs b.
        assertEquals("CONSOLE runs /b\n", run("S: /akac reload", "S: /a"));
        assertEquals("to S: §b[AKAC] Config reloaded!\nCONSOLE runs /c\n",
                run("perm S exampledev.akac.reload", "S: /akac reload", "S: /a"));
    }

    @Test
    public void syntaxCheckReportsBadLinesAndSkipsAliasesUntilClean() throws Exception {
        start("a;;;b;;;CONSOLE;;;NONE", "a;;;b;;;CONSOLE", "a;;;b;;;SERVER;;;NONE");
        // Lines count from 1: entry 2 has too few fields and entry 3 an unknown executor, and
        // while errors remain /a goes through unexpanded.
        assertEquals("to CONSOLE: §b[AKAC] Found error! Line: 2\n"
                + "to CONSOLE: §b[AKAC] Found error! Line: 3. Command executor not recognised!\nS runs /a\n",
                run("akac syntaxCheck", "S: /a"));
        write("a;;;b;;;CONSOLE;;;NONE");
        assertEquals("to CONSOLE: §b[AKAC] No errors were found!\nCONSOLE runs /b\n", run("akac syntaxCheck", "S: /a"));
    }

    @Test
    public void showAliasesListsEachAliasForTheSender() throws Exception {
        start("a;;;say %player%&&&b;;;CONSOLE;;;NONE", "c;;;d;;;PLAYER;;;NONE");
        // %player% becomes the sender's name, and all aliases go out in one message with each line
        // ending in a newline.
        assertEquals("to S: §b[AKAC] §aa§7§l-> §csay S&&&b\n§b[AKAC] §ac§7§l-> §cd\n\n", run("op S", "S: /akac showAliases"));
    }

    @Test
    public void consoleAliasRunsEachCommandAsTheConsole() throws Exception {
        start("Spawn;;;tp %player%&&&say &ahi&&&TELLS &aWelcome;;;CONSOLE;;;NONE");
        // Matching ignores case, & colour codes turn into § and TELLS messages the player; /spawn
        // now has an argument, so it runs as typed.
        assertEquals("CONSOLE runs /tp S\nCONSOLE runs /say §ahi\nto S: §aWelcome\n", run("S: /spawn"));
        assertEquals("S runs /spawn now\n", run("S: /spawn now"));
    }

    @Test
    public void playerAliasRunsEachCommandAsThePlayer() throws Exception {
        start("me;;;akac reload&&&a&&&TELLS hi&&&CHANGESERVER lobby;;;PLAYER;;;NONE", "a;;;b;;;CONSOLE;;;NONE");
        // The inner a is itself expanded by the console alias a, hence CONSOLE runs /b.
        String rest = "CONSOLE runs /b\nto S: hi\nproxy reads on BungeeCord from S: Connect lobby\n";
        assertEquals(rest, run("S: /me"));
        // The akac reload inside the alias works only once S is op.
        assertEquals("to S: §b[AKAC] Config reloaded!\n" + rest, run("op S", "S: /me"));
    }

    @Test
    public void accessNeedsOpOrThePermission() throws Exception {
        start("a;;;b;;;CONSOLE;;;OP", "c;;;d;;;PLAYER;;;my.perm");
        assertEquals("", run("S: /a", "S: /c"));
        // OP needs an op sender and my.perm a permission, so A can use /c but not /a.
        assertEquals("CONSOLE runs /b\nA runs /d\n", run("op S", "perm A my.perm", "S: /a", "A: /a", "A: /c"));
    }
}
