/*
 * Runs the three built plugins inside one JVM on a StandInServer: it copies their jars into
 * target/example-server/plugins, serves a VersionsServer manifest over HTTP and writes its URL
 * into PlayerSit's config.yml, then loads and enables every jar. Afterwards Steve and Alex join,
 * Alex hits Steve, Steve runs /sit and twenty ticks pass. Everything that Steve and the console
 * received is printed before the HTTP server stops.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.VersionsServer;

/** Does the host's part: starts the stand-in server with the three built plugin jars and lets a player play. */
public class Example {
    public static void main(String[] args) throws Exception {
        File plugins = new File("target/example-server/plugins");
        plugins.mkdirs();
        for (String jar : new String[] {"001_playerSit/target/PlayerSit.jar", "002_Listeners/target/RadiationCraft.jar",
                "003_tablistConfig/target/TablistConfig.jar"}) {
            File source = new File(jar);
            Files.copy(source.toPath(), new File(plugins, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // The replacement of PlayerSit's manifest server, and PlayerSit's versions-url pointed at it
        HttpServer manifestServer = VersionsServer.serve(VersionsServer.manifest());
        new File(plugins, "PlayerSit").mkdirs();
        Files.writeString(new File(plugins, "PlayerSit/config.yml").toPath(),
                "versions-url: '" + VersionsServer.url(manifestServer, VersionsServer.PATH) + "'\n");

        StandInServer server = new StandInServer(plugins);
        File[] jars = plugins.listFiles((folder, name) -> name.endsWith(".jar"));
        // listFiles gives no fixed order, so sorting makes the load order follow file names:
        // PlayerSit.jar, then RadiationCraft.jar, then TablistConfig.jar.
        Arrays.sort(jars);
        for (File jar : jars) {
            JavaPlugin plugin = server.loadPlugin(jar);
            server.enablePlugin(plugin);
            System.out.println("Enabled " + plugin.getName() + " " + plugin.getPluginMeta().getVersion());
        }
        // Polls at most 50 times with 100 ms sleeps, about five seconds in all, and stops as soon
        // as any console line contains deprecated.
        for (int i = 0; i < 50 && server.console.stream().noneMatch(line -> line.contains("deprecated")); i++) {
            Thread.sleep(100);
        }

        StandInPlayer steve = server.join("Steve");
        server.callEvent(new EntityDamageByEntityEvent(server.join("Alex"), steve));
        server.dispatchCommand(steve, "sit");
        System.out.println("Steve sits after /sit: " + steve.isInsideVehicle());
        // RadiationCraft's timer got nextRun 1, because its delay of 0 is raised to 1, and a
        // period of 20, so these 20 ticks run it once, at tick 1.
        server.tick(20);

        System.out.println("Steve got in chat: " + steve.messages);
        System.out.println("Steve's action bar: " + steve.actionBar);
        System.out.println("Steve's tab-list header: " + steve.header.replace("\n", " / "));
        System.out.println("Steve's tab-list footer: " + steve.footer.replace("\n", " / "));
        System.out.println("The console got:");
        server.console.forEach(line -> System.out.println("  " + line));
        manifestServer.stop(0);
    }
}
