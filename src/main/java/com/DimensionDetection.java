/*
 * Client-side Forge subscriber that keeps a map from dimension id to shader pack name, mirrored in
 * ShaderConfig, and on dimension changes writes the chosen pack into oculus.properties before
 * asking ShaderSwitcher to reload. On each world join the client tick queues a background pass. It
 * reloads the config, folds in the integrated server's registered and loaded dimensions, and
 * saves. The changed-dimension and respawn events, and tick polling when there is no integrated
 * server, resolve a pack. The three vanilla dimensions come from their own config entries and
 * every other dimension from the map. The map is guarded by locking on itself, and the sync pass
 * and every oculus.properties write run on one daemon thread.
 */
package com;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Registered only on the client distribution, so none of these handlers run on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "shadercycler", value = Dist.CLIENT)
public class DimensionDetection {

    /**
     * Keys are dimension ids such as "minecraft:overworld" and values are pack names, where "None"
     * means nothing is mapped; insertion order is kept so the saved config list stays in a stable
     * order, and every access locks on this map.
     */
    private static final LinkedHashMap<String, String> dimensionMap = new LinkedHashMap<>();
    /**
     * Dimensions whose discovery message has already been shown; add returns false for a repeat,
     * which is what suppresses a second message.
     */
    private static final Set<String> notifiedThisSession = Collections.synchronizedSet(new HashSet<>());
    /**
     * Dimensions reported by the server registry during sync; the shown code only adds to it, and
     * a newly entered dimension found here gets no discovery message or save.
     */
    private static final Set<String> forgeKnownDimensions = Collections.synchronizedSet(new HashSet<>());

    /**
     * A single worker runs submitted tasks one at a time in submission order, so a config sync and
     * shader writes never touch files concurrently; daemon so it does not keep the JVM alive on
     * exit.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "shadercycler-dim-io");
        t.setDaemon(true);
        return t;
    });

    private static volatile boolean initialized = false;
    private static volatile boolean didInitialSync = false;

    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final String END = "minecraft:the_end";

    /**
     * Repeat calls return early, so the config is read only on the first call.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        loadFromConfig();
    }

    // === Config Load/Save ===
    public static void loadFromConfig() {
        // Clearing first makes the config the only source, so in-memory entries missing from it
        // are dropped; split limit 2 keeps any further '=' in the value, e.g. "mod:sky=pack=v2"
        // maps "mod:sky" to "pack=v2", and later duplicate keys overwrite earlier ones.
        synchronized (dimensionMap) {
            dimensionMap.clear();
            for (String entry : ShaderConfig.dimensionShaderList.get()) {
                if (!entry.contains("=")) continue;
                String[] parts = entry.split("=", 2);
                dimensionMap.put(parts[0], parts[1]);
            }
        }
    }

    /**
     * The list is built under the lock but written and saved outside it, so file I/O never holds
     * up other map users.
     */
    public static void saveToConfig() {
        List<String> list = new ArrayList<>();
        synchronized (dimensionMap) {
            for (Map.Entry<String, String> e : dimensionMap.entrySet()) {
                list.add(e.getKey() + "=" + e.getValue());
            }
        }
        ShaderConfig.dimensionShaderList.set(list);
        ShaderConfig.SPEC.save();
    }

    // === Dimension Discovery ===
    public static List<String> loadForgeDimensions() {
        // Yields an empty list when no world is loaded or there is no integrated server, so only
        // single-player reads the level stem registry; any exception also ends with whatever was
        // collected so far.
        List<String> result = new ArrayList<>();
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return result;
            MinecraftServer server = mc.m_91092_();
            if (server == null) return result;

            Registry<LevelStem> stems = server.m_206579_().m_175515_(Registries.f_256862_);
            for (ResourceKey<LevelStem> key : stems.m_214010_()) {
                result.add(key.m_135782_().toString());
            }
        } catch (Exception ex) { /* ignored */ }
        return result;
    }

    /**
     * Merges every loaded server level with the client's current level; the LinkedHashSet drops
     * duplicates while keeping first-seen order, and each source fails independently.
     */
    public static List<String> listAvailableDimensions() {
        Minecraft mc = Minecraft.m_91087_();
        Set<String> found = new LinkedHashSet<>();
        try {
            IntegratedServer server = mc.m_91092_();
            if (server != null) {
                for (ServerLevel sl : server.m_129785_()) {
                    ResourceKey<Level> rk = sl.m_46472_();
                    if (rk != null) found.add(rk.m_135782_().toString());
                }
            }
        } catch (Throwable ignored) {}
        try {
            if (mc.f_91073_ != null) {
                ResourceKey<Level> current = mc.f_91073_.m_46472_();
                if (current != null) found.add(current.m_135782_().toString());
            }
        } catch (Throwable ignored) {}
        return new ArrayList<>(found);
    }

    /**
     * Adds missing dimensions as "None", then drops entries absent from forgeDims only when no
     * pack is assigned; e.g. map {a=None, b=pack} with forgeDims [c] ends as {b=pack, c=None}. An
     * empty forgeDims therefore removes every unassigned entry.
     */
    public static void syncDimensionRegistry(Collection<String> forgeDims) {
        synchronized (dimensionMap) {
            for (String dim : forgeDims) {
                forgeKnownDimensions.add(dim);
                if (!dimensionMap.containsKey(dim)) dimensionMap.put(dim, "None");
            }
            dimensionMap.entrySet().removeIf(entry -> {
                String dim = entry.getKey();
                String shader = entry.getValue();
                boolean existsNow = forgeDims.contains(dim);
                boolean userAssigned = shader != null && !shader.equalsIgnoreCase("None");
                return !existsNow && !userAssigned;
            });
        }
    }

    /**
     * Only adds unseen dimensions as "None"; existing assignments are never changed or removed.
     */
    public static void mergeDiscoveredDimensions(Collection<String> discovered) {
        synchronized (dimensionMap) {
            for (String dim : discovered) {
                if (!dimensionMap.containsKey(dim)) dimensionMap.put(dim, "None");
            }
        }
    }

    // === Event Handlers ===
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to END phase makes the body run once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // No world loaded means the player left or has not joined yet.
        if (mc.f_91073_ == null) {
            // Clearing the flag and lastClientDim on leaving a world makes the next world join run
            // the sync and apply its dimension's pack again.
            didInitialSync = false;
            lastClientDim = null;
            return;
        }

        if (!didInitialSync) {
            // Set before submitting so later ticks do not queue the sync again while it runs.
            didInitialSync = true;
            IO_EXECUTOR.submit(() -> {
                // Order matters: reload config so file edits win, prune against the registry, add
                // loaded levels the registry may miss, then persist the result.
                loadFromConfig();
                syncDimensionRegistry(loadForgeDimensions());
                mergeDiscoveredDimensions(listAvailableDimensions());
                saveToConfig();
            });
        }

        // Polling only when there is no integrated server; comparing with lastClientDim fires the
        // handler once per change, including the first tick after joining since lastClientDim
        // starts null.
        if (mc.m_91092_() == null && mc.f_91074_ != null) {
            String current = mc.f_91073_.m_46472_().m_135782_().toString();
            if (!current.equals(lastClientDim)) {
                lastClientDim = current;
                handleClientSideDimensionChange(current, mc.f_91074_);
            }
        }
    }

    /**
     * Unlike the event handlers, an unmapped or "None" dimension is silently ignored here with no
     * chat message and no map entry added.
     */
    private static void handleClientSideDimensionChange(String dimName, Player player) {
        boolean notify = ShaderConfig.enableChatNotifications.get();
        String shader;
        if (dimName.equals(OVERWORLD) || dimName.equals(NETHER) || dimName.equals(END)) {
            shader = switch (dimName) {
                case OVERWORLD -> ShaderConfig.overworldShader.get();
                case NETHER -> ShaderConfig.netherShader.get();
                case END -> ShaderConfig.endShader.get();
                // Unreachable because the if above admits only the three constants.
                default -> "None";
            };
        } else {
            synchronized (dimensionMap) {
                shader = dimensionMap.getOrDefault(dimName, "None");
            }
        }
        if (shader == null || shader.equalsIgnoreCase("None")) {
            return;
        }
        applyShaderAsync(shader, player, notify);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        Player player = event.getEntity();
        // Only the local player's own dimension changes matter, compared by UUID.
        Player local = Minecraft.m_91087_().f_91074_;
        if (local == null) return;
        if (!player.m_20148_().equals(local.m_20148_())) return;

        ResourceKey<Level> to = event.getTo();
        if (to == null) return;
        String dimName = to.m_135782_().toString();
        boolean notify = ShaderConfig.enableChatNotifications.get();

        String shader;
        if (dimName.equals(OVERWORLD) || dimName.equals(NETHER) || dimName.equals(END)) {
            shader = switch (dimName) {
                case OVERWORLD -> ShaderConfig.overworldShader.get();
                case NETHER -> ShaderConfig.netherShader.get();
                case END -> ShaderConfig.endShader.get();
                default -> "None";
            };
            // A null config value is treated like "None", so nothing is applied or announced.
            if (shader == null) shader = "None";
            if (shader.equalsIgnoreCase("None")) {
                return;
            }
            applyShaderAsync(shader, player, notify);
            return;
        }

        boolean added = false;
        // The flag is decided under the lock, and the save and notice happen after it is released.
        synchronized (dimensionMap) {
            if (!dimensionMap.containsKey(dimName)) {
                dimensionMap.put(dimName, "None");
                added = true;
            }
        }
        if (added) {
            // Dimensions already known from the registry sync are expected, so only truly new ones
            // are saved and announced.
            if (!forgeKnownDimensions.contains(dimName)) {
                saveToConfig();
                notifyPlayerOnce(event, "New dimension discovered: " + dimName, notify);
            }
        }

        synchronized (dimensionMap) {
            shader = dimensionMap.get(dimName);
        }
        // Unlike the vanilla branch above, an unassigned modded dimension still reports "None"
        // when notifications are on.
        if (shader == null || shader.equalsIgnoreCase("None")) {
            if (notify && player != null)
                Minecraft.m_91087_().execute(() -> player.m_5661_(Component.m_237113_("§aDimension switched shader: §eNone"), false));
            return;
        }
        applyShaderAsync(shader, player, notify);
    }

    /**
     * Last dimension seen by tick polling; reset to null whenever no world is loaded.
     */
    private static String lastClientDim = null;

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {

        Player player = event.getEntity();
        Player local = Minecraft.m_91087_().f_91074_;
        if (player == null || local == null) return;
        if (!player.m_20148_().equals(local.m_20148_())) return;
        // Uses the dimension of the level the respawned player is in.
        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        if (dim == null) return;
        String dimName = dim.m_135782_().toString();
        boolean notify = ShaderConfig.enableChatNotifications.get();

        // --- Vanilla dimensions ---
        if (dimName.equals(OVERWORLD) || dimName.equals(NETHER) || dimName.equals(END)) {
            String shader = switch (dimName) {
                case OVERWORLD -> ShaderConfig.overworldShader.get();
                case NETHER -> ShaderConfig.netherShader.get();
                case END -> ShaderConfig.endShader.get();
                default -> "None";
            };
            if (shader == null) shader = "None";
            // Here, unlike onDimensionChange, a "None" vanilla entry still sends the "None"
            // message.
            if (shader.equalsIgnoreCase("None")) {
                if (notify && player != null)
                    Minecraft.m_91087_().execute(() -> player.m_5661_(Component.m_237113_("§aDimension switched shader: §eNone"), false));
                return;
            }
            applyShaderAsync(shader, player, notify);
            return;
        }

        // --- Modded / custom dimensions ---
        synchronized (dimensionMap) {
            // Saving while holding the lock works because saveToConfig reacquires the same monitor
            // and Java monitors are reentrant; no discovery message is sent on this path.
            if (!dimensionMap.containsKey(dimName)) {
                dimensionMap.put(dimName, "None");
                saveToConfig();
            }
        }

        String shader;
        synchronized (dimensionMap) {
            shader = dimensionMap.get(dimName);
        }

        if (shader == null || shader.equalsIgnoreCase("None")) {
            if (notify && player != null)
                Minecraft.m_91087_().execute(() -> player.m_5661_(Component.m_237113_("§aDimension switched shader: §eNone"), false));
            return;
        }

        // Apply shader
        applyShaderAsync(shader, player, notify);
    }


    /**
     * Keys the once-only check on the destination dimension, so the message appears at most once
     * per dimension for as long as the set holds it, and it goes to the local player on the client
     * thread.
     */
    private static void notifyPlayerOnce(PlayerEvent.PlayerChangedDimensionEvent event, String message, boolean notify) {
        Player player = event.getEntity();
        if (player == null) return;
        String dim = event.getTo().m_135782_().toString();
        if (notifiedThisSession.add(dim)) {
            Player local = Minecraft.m_91087_().f_91074_;
            if (notify && local != null) {
                Minecraft.m_91087_().execute(() -> local.m_5661_(Component.m_237113_("[ShaderCycler] " + message), false));
            }
        }
    }

    private static void applyShaderAsync(String shaderName, Player player, boolean notify) {
        // All file work runs on the single I/O thread so the client thread is not blocked by disk
        // access or the delay below.
        IO_EXECUTOR.submit(() -> {
            try {
                Path configPath = FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
                Properties props = new Properties();
                // Existing keys are loaded first so only shaderPack changes; if loading fails the
                // file is rewritten holding just shaderPack.
                if (Files.exists(configPath)) {
                    try (FileInputStream in = new FileInputStream(configPath.toFile())) {
                        props.load(in);
                    } catch (Exception ignored) {}
                }

                // Maps names to the stored value: "Disable Shaders" becomes "OFF", "None" becomes
                // an empty string, and any other name is written as given; matching ignores case.
                if (shaderName.equalsIgnoreCase("Disable Shaders")) {
                    // Oculus OFF state
                    props.setProperty("shaderPack", "OFF");
                } else if (shaderName.equalsIgnoreCase("None")) {
                    props.setProperty("shaderPack", "");
                } else {
                    props.setProperty("shaderPack", shaderName);
                }

                // Properties.store rewrites the whole file with the given text as a header
                // comment.
                try (FileOutputStream out = new FileOutputStream(configPath.toFile())) {
                    props.store(out, "ShaderCycler auto-applied shader for dimension");
                }

                // Delay is in milliseconds since it goes straight to Thread.sleep; zero or
                // negative skips the wait.
                int delay = ShaderConfig.reloadDelay.get();
                if (delay > 0) {
                    try { Thread.sleep(delay); } catch (InterruptedException ignored) {}
                }

                String displayName = shaderName.equalsIgnoreCase("Disable Shaders") ? "Disable Shaders" : shaderName;
                // Chat and the shader reload are handed to the client thread through execute, and
                // skipped if the player left meanwhile.
                Minecraft.m_91087_().execute(() -> {
                    Player local = Minecraft.m_91087_().f_91074_;
                    if (local == null) return;
                    if (notify) {
                        local.m_5661_(Component.m_237113_("§aDimension switched shader: §e" + displayName), false);
                    }
                    ShaderSwitcher.reloadShaders();
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are printed and, if notifications are on, reported in chat on the
                // client thread.
                Minecraft.m_91087_().execute(() -> {
                    if (notify && player != null)
                        player.m_5661_(Component.m_237113_("§cFailed to apply shader: " + e.getMessage()), false);
                });
            }
        });
    }

    /**
     * A null shader is stored as "None", and the whole map is saved right away on the caller's
     * thread.
     */
    public static void setMappingAndSave(String dim, String shader) {
        synchronized (dimensionMap) {
            dimensionMap.put(dim, shader == null ? "None" : shader);
        }
        saveToConfig();
    }

    /**
     * Copying under the lock lets callers iterate without holding it; changes to the copy do not
     * reach the map.
     */
    public static Map<String, String> getMappingsSnapshot() {
        synchronized (dimensionMap) {
            return new LinkedHashMap<>(dimensionMap);
        }
    }
}
