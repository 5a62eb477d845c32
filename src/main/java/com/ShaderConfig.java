/*
 * Declares the mod's client settings as static Forge config values on one shared builder:
 * dimension=shader entries, a chat-notification switch, a pack per vanilla dimension (default
 * "None") and a reload delay. ShaderMod registers SPEC as the client config file
 * shadercycler-client.toml.
 */
package com;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class ShaderConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /** Entries of the form "dimension=shader", kept in discovery order. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> dimensionShaderList =
            BUILDER.defineList("dimensionShaderList", List.of(), entry -> entry instanceof String);
    public static final ForgeConfigSpec.BooleanValue enableChatNotifications = BUILDER.define("enableChatNotifications", true);
    public static final ForgeConfigSpec.ConfigValue<String> overworldShader = BUILDER.define("overworldShader", "None");
    public static final ForgeConfigSpec.ConfigValue<String> netherShader = BUILDER.define("netherShader", "None");
    public static final ForgeConfigSpec.ConfigValue<String> endShader = BUILDER.define("endShader", "None");
    /** Milliseconds to wait after writing oculus.properties before Oculus reloads. */
    public static final ForgeConfigSpec.IntValue reloadDelay = BUILDER.defineInRange("reloadDelay", 0, 0, Integer.MAX_VALUE);

    /**
     * Built last, because static fields initialise in textual order, so a value defined after this
     * line would not be part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
