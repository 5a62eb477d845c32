package net.minecraftforge.fml.loading;

import java.nio.file.Path;

// Stand-in for Forge's paths: the config folder inside the game directory that the host sets.
public enum FMLPaths {
    CONFIGDIR;

    public static Path gameDir;

    public Path get() {
        return gameDir.resolve("config");
    }
}
