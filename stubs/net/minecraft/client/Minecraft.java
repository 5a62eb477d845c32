package net.minecraft.client;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Stand-in for the Minecraft client: its level, local player and single-player server, as the host sets them.
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Level f_91073_;
    public Player f_91074_;
    public IntegratedServer server;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public IntegratedServer m_91092_() {
        return server;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
