package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft's single-player server.
public class IntegratedServer extends MinecraftServer {
}
