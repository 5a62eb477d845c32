/*
 * Drives the mod outside a running game: with run as game directory it builds ShaderMod, posts
 * client setup and registers three dimensions, then handles each argument as a respawn, a
 * key=value mapping to save, or a move to that dimension (signalled by a client tick under
 * --remote, else by a dimension-change event). Finally it prints the mappings and the shaderPack
 * lines of oculus.properties.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.DimensionDetection;
import com.ShaderConfig;
import com.ShaderMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

// Example host standing in for the game: loads the mod in run/, joins a world and fires its events for each step.
public class Game {
    private static final Minecraft mc = Minecraft.m_91087_();
    private static final IntegratedServer server = new IntegratedServer();

    public static void main(String[] steps) throws Exception {
        FMLPaths.gameDir = Path.of("run");
        new ShaderMod();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());

        boolean remote = steps.length > 0 && steps[0].equals("--remote");
        for (String id : new String[] {"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"}) {
            server.m_206579_().m_175515_(Registries.f_256862_).m_214010_().add(new ResourceKey<>(id));
            level(id);
        }
        mc.server = remote ? null : server;
        mc.f_91073_ = new Level(new ResourceKey<>("minecraft:overworld"));
        mc.f_91074_ = new Player(UUID.randomUUID(), mc.f_91073_);
        tick();
        waitAMoment();

        for (String step : steps) {
            if (step.equals("--remote")) continue;
            if (step.equals("respawn")) {
                ServerLevel here = level(mc.f_91073_.m_46472_().m_135782_());
                DimensionDetection.onPlayerRespawn(new PlayerEvent.PlayerRespawnEvent(new Player(mc.f_91074_.m_20148_(), here)));
            } else if (step.contains("=")) {
                String[] mapping = step.split("=", 2);
                DimensionDetection.setMappingAndSave(mapping[0], mapping[1]);
            } else {
                ServerLevel to = level(step);
                mc.f_91073_ = new Level(to.m_46472_());
                if (remote) tick();
                else DimensionDetection.onDimensionChange(new PlayerEvent.PlayerChangedDimensionEvent(new Player(mc.f_91074_.m_20148_(), to), to.m_46472_()));
            }
            waitAMoment();
        }

        System.out.println("Mappings: " + DimensionDetection.getMappingsSnapshot());
        Path oculus = FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
        if (Files.exists(oculus)) {
            Files.readAllLines(oculus).stream().filter(line -> line.startsWith("shaderPack")).forEach(System.out::println);
        }
    }

    // The server's level of a dimension; one it lacks is added, as a mod's dimension made during play.
    private static ServerLevel level(String id) {
        ResourceKey<Level> key = new ResourceKey<>(id);
        return server.levels.stream().filter(level -> level.m_46472_().equals(key)).findFirst().orElseGet(() -> {
            ServerLevel added = new ServerLevel(key);
            server.levels.add(added);
            return added;
        });
    }

    private static void tick() {
        DimensionDetection.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // The mod writes files on its own thread; a running game would go on meanwhile.
    private static void waitAMoment() throws InterruptedException {
        Thread.sleep(300 + ShaderConfig.reloadDelay.get());
    }
}
