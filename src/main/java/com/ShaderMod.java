package com;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("shadercycler")
public class ShaderMod {

    public ShaderMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ShaderConfig.SPEC, "shadercycler-client.toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onClientSetup);
    }

    // The dimension map is read from the config, which is loaded by the time of client setup.
    private void onClientSetup(FMLClientSetupEvent event) {
        DimensionDetection.init();
    }
}
