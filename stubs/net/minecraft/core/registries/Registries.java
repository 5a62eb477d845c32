package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

// Stand-in for Minecraft's registry keys: the one the mod asks for.
public class Registries {
    public static final ResourceKey<Registry<LevelStem>> f_256862_ = new ResourceKey<>("minecraft:level_stem");
}
