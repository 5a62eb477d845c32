package net.minecraft.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;

// Stand-in for Minecraft's server: its levels and its registries, as the host sets them.
public class MinecraftServer {
    public final List<ServerLevel> levels = new CopyOnWriteArrayList<>();
    private final RegistryAccess registryAccess = new RegistryAccess();

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }
}
