package net.irisshaders.iris;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

// Stand-in for Oculus: a reload reads shaderPack from config/oculus.properties, prints it and keeps it.
public class Iris {
    public static volatile String reloadedPack;

    public static void reload() throws IOException {
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(FMLPaths.CONFIGDIR.get().resolve("oculus.properties"))) {
            props.load(in);
        }
        reloadedPack = props.getProperty("shaderPack", "");
        System.out.println("[Oculus] reloaded shader pack: " + reloadedPack);
    }
}
