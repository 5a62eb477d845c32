package net.minecraftforge.fml.common;

import net.minecraftforge.api.distmarker.Dist;

// Stand-in for Forge's mod annotations: the mod class and a class whose static handlers the host calls.
public @interface Mod {
    String value();

    @interface EventBusSubscriber {
        String modid();

        Dist[] value();
    }
}
