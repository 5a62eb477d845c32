package net.minecraft.world.level.dimension;

// Stand-in for Minecraft's dimension definition: only its type is used.
public class LevelStem {
}
