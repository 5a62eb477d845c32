package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

// Stand-in for a Minecraft level: its dimension key and its server (null when the server is remote).
public class Level {
    private final ResourceKey<Level> dimension;
    private final MinecraftServer server;

    public Level(ResourceKey<Level> dimension, MinecraftServer server) {
        this.dimension = dimension;
        this.server = server;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public MinecraftServer m_7654_() {
        return server;
    }
}
