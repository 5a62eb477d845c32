/*
 * Drives DimensionDetection through the stub game: startMod writes a client TOML, builds ShaderMod
 * and posts client setup, and each test then fires dimension-change, respawn or client-tick events
 * and checks the mapping snapshot, the saved TOML, oculus.properties or collected chat lines.
 * Outcomes that arrive later are polled by await for up to five seconds. All tests share one
 * directory, server, local player and the mod's static mappings, so each uses its own dimension
 * ids and checks contents or counts, not whole files.
 */
package com;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DimensionDetectionTest {
    /**
     * Prefix of each switch notification, using Minecraft's section-sign colour codes; tests
     * append the pack name to it.
     */
    private static final String SWITCHED = "§aDimension switched shader: §e";
    private static final Minecraft mc = Minecraft.m_91087_();
    private static final IntegratedServer server = new IntegratedServer();
    /**
     * Server-side players built with this UUID count as the local player for the mod's event
     * handlers.
     */
    private static final Player local = new Player(UUID.randomUUID(), null);
    /**
     * Static, so one directory serves every test; its config folder holds both files the mod
     * writes.
     */
    @TempDir
    static Path gameDir;
    static Path config;

    @BeforeAll
    static void startMod() throws IOException {
        // Set first, because registering the config resolves the config folder from this
        // directory.
        FMLPaths.gameDir = gameDir;
        config = Files.createDirectories(gameDir.resolve("config"));
        // Must exist before ShaderMod registers its config: "a=b=c" splits at its first '=' into a
        // and "b=c", "broken" has no '=' and is skipped, and endShader is absent, so it stays
        // "None".
        Files.writeString(config.resolve("shadercycler-client.toml"), """
                dimensionShaderList = ["start:dim=Start Pack", "a=b=c", "broken"]
                overworldShader = "disable shaders"
                netherShader = "Nether Pack"
                """);
        new ShaderMod();
        // Runs ShaderMod.onClientSetup, so DimensionDetection.init reads the list that was just
        // loaded.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        mc.server = server;
        mc.f_91074_ = local;
    }

    @Test
    void clientSetupLoadsTheDimensionList() {
        var map = DimensionDetection.getMappingsSnapshot();
        assertEquals("Start Pack", map.get("start:dim"));
        assertEquals("b=c", map.get("a"));
        assertFalse(map.containsKey("broken"));
    }

    @Test
    void firstJoinSyncAddsDimensionsAsNoneAndDropsAbsentOnesOnlyWhileNone() {
        // reg:dim is only in the registry, while both gone: ids are only in the mappings, in
        // neither the registry nor the server's levels.
        stems().add(new ResourceKey<>("reg:dim"));
        DimensionDetection.setMappingAndSave("gone:none", "None");
        DimensionDetection.setMappingAndSave("gone:kept", "Kept Pack");
        // The rejoin saves reg:dim as None, drops gone:none because it is both absent and None,
        // and keeps gone:kept because it names a pack.
        sync("lvl:dim");
        String file = read("shadercycler-client.toml");
        assertTrue(file.contains("\"reg:dim=None\""));
        assertTrue(file.contains("\"gone:kept=Kept Pack\""));
        assertFalse(file.contains("gone:none"));
    }

    @Test
    void vanillaDimensionAppliesItsPackAndNoneChangesNothing() {
        // endShader is unset, so the End maps to "None" and its player gets no message.
        Player atEnd = move("minecraft:the_end");
        move("minecraft:the_nether");
        awaitReload("Nether Pack");
        assertTrue(read("oculus.properties").contains("shaderPack=Nether Pack"));
        assertTrue(local.messages.contains(SWITCHED + "Nether Pack"));
        assertTrue(atEnd.messages.isEmpty());
        assertFalse(local.messages.contains(SWITCHED + "None"));
    }

    @Test
    void disableShadersWritesOffAndKeepsOtherKeys() throws IOException {
        Files.writeString(config.resolve("oculus.properties"), "enableShaders=true\n");
        move("minecraft:overworld");
        // The configured "disable shaders" becomes shaderPack=OFF, while the chat line spells it
        // "Disable Shaders".
        awaitReload("OFF");
        assertTrue(read("oculus.properties").contains("enableShaders=true"));
        assertTrue(local.messages.contains(SWITCHED + "Disable Shaders"));
    }

    @Test
    void newModdedDimensionIsRecordedSavedAndAnnounced() {
        Player player = move("mod:new");
        assertEquals("None", DimensionDetection.getMappingsSnapshot().get("mod:new"));
        assertTrue(read("shadercycler-client.toml").contains("\"mod:new=None\""));
        assertTrue(local.messages.contains("[ShaderCycler] New dimension discovered: mod:new"));
        assertTrue(player.messages.contains(SWITCHED + "None"));
    }

    @Test
    void discoveryIsAnnouncedOncePerSessionAndNeverForRegistryDimensions() {
        stems().add(new ResourceKey<>("reg:gone"));
        move("once:dim");
        sync("sync:one");
        // With reg:gone out of the registry and once:dim out of the server, the second sync drops
        // once:dim as a None entry; moving there again must not re-announce it, and reg:gone,
        // added by the first sync, must never be announced.
        stems().remove(new ResourceKey<>("reg:gone"));
        server.levels.removeIf(level -> level.m_46472_().m_135782_().startsWith("once:"));
        sync("sync:two");
        assertFalse(DimensionDetection.getMappingsSnapshot().containsKey("once:dim"));
        move("once:dim");
        move("reg:gone");
        assertEquals(1, local.messages.stream().filter(m -> m.endsWith("discovered: once:dim")).count());
        assertFalse(local.messages.stream().anyMatch(m -> m.endsWith("discovered: reg:gone")));
    }

    @Test
    void respawnInUnknownModdedDimensionIsRecordedAndSaved() {
        // mod:respawn reaches the server only here, so the respawn event alone must record it.
        DimensionDetection.onPlayerRespawn(new PlayerEvent.PlayerRespawnEvent(new Player(local.m_20148_(), level("mod:respawn"))));
        assertEquals("None", DimensionDetection.getMappingsSnapshot().get("mod:respawn"));
        assertTrue(read("shadercycler-client.toml").contains("\"mod:respawn=None\""));
    }

    @Test
    void eventsOfOtherPlayersAreIgnored() {
        // Another UUID, so the mod must ignore this change.
        Player other = new Player(UUID.randomUUID(), level("other:dim"));
        DimensionDetection.onDimensionChange(new PlayerEvent.PlayerChangedDimensionEvent(other, new ResourceKey<>("other:dim")));
        assertFalse(DimensionDetection.getMappingsSnapshot().containsKey("other:dim"));
    }

    @Test
    void remoteServerPollingAppliesMappedPackOncePerChange() {
        DimensionDetection.setMappingAndSave("remote:one", "Remote Pack");
        DimensionDetection.setMappingAndSave("remote:two", "Other Pack");
        // With no integrated server the mod learns the dimension by polling the client level on
        // ticks; finally restores the server for later tests.
        mc.server = null;
        try {
            mc.f_91073_ = new Level(new ResourceKey<>("remote:one"));
            tick();
            tick();
            mc.f_91073_ = new Level(new ResourceKey<>("remote:two"));
            tick();
            awaitReload("Other Pack");
            Level rejoined = mc.f_91073_;
            // A tick with no level and then the same level again must apply Other Pack a second
            // time, hence the count of 2 awaited below.
            mc.f_91073_ = null;
            tick();
            mc.f_91073_ = rejoined;
            tick();
            await(() -> local.messages.stream().filter((SWITCHED + "Other Pack")::equals).count() == 2);
        } finally {
            mc.server = server;
        }
        assertEquals(1, local.messages.stream().filter((SWITCHED + "Remote Pack")::equals).count());
    }

    @Test
    void notificationsOffSendNoChat() {
        DimensionDetection.setMappingAndSave("quiet:dim", "Quiet Pack");
        ShaderConfig.enableChatNotifications.set(false);
        try {
            move("quiet:dim");
            awaitReload("Quiet Pack");
        } finally {
            ShaderConfig.enableChatNotifications.set(true);
        }
        assertFalse(local.messages.contains(SWITCHED + "Quiet Pack"));
    }

    @Test
    void failedWriteTellsThePlayer() throws IOException {
        Path oculus = config.resolve("oculus.properties");
        Files.deleteIfExists(oculus);
        // A directory where the file should be makes the write fail; finally deletes it so later
        // tests can write the file.
        Files.createDirectory(oculus);
        try {
            DimensionDetection.setMappingAndSave("fail:dim", "Fail Pack");
            Player player = move("fail:dim");
            await(() -> player.messages.stream().anyMatch(m -> m.startsWith("§cFailed to apply shader: ")));
        } finally {
            Files.delete(oculus);
        }
    }

    @Test
    void setMappingAndSaveIsSnapshottedAndSaved() {
        DimensionDetection.setMappingAndSave("set:dim", "Set Pack");
        assertEquals("Set Pack", DimensionDetection.getMappingsSnapshot().get("set:dim"));
        assertTrue(read("shadercycler-client.toml").contains("\"set:dim=Set Pack\""));
    }

    private static Set<ResourceKey<LevelStem>> stems() {
        return server.m_206579_().m_175515_(Registries.f_256862_).m_214010_();
    }

    private static ServerLevel level(String id) {
        // Each call adds a level, so the id counts as present on the server at a later sync.
        ServerLevel level = new ServerLevel(new ResourceKey<>(id));
        server.levels.add(level);
        return level;
    }

    // A single-player dimension change of the local player; gives the server-side player.
    private static Player move(String id) {
        ServerLevel to = level(id);
        mc.f_91073_ = new Level(to.m_46472_());
        Player player = new Player(local.m_20148_(), to);
        DimensionDetection.onDimensionChange(new PlayerEvent.PlayerChangedDimensionEvent(player, to.m_46472_()));
        return player;
    }

    // Leaves the world and joins it again; a new level marks the sync's save.
    private static void sync(String marker) {
        // The marker has no mapping, so its "=None" line appears only once this sync has saved;
        // each call needs a fresh marker, or the wait would pass at once.
        level(marker);
        mc.f_91073_ = null;
        tick();
        mc.f_91073_ = new Level(new ResourceKey<>("minecraft:overworld"));
        tick();
        await(() -> read("shadercycler-client.toml").contains("\"" + marker + "=None\""));
    }

    private static void tick() {
        DimensionDetection.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void awaitReload(String pack) {
        await(() -> pack.equals(Iris.reloadedPack));
    }

    private static void await(BooleanSupplier condition) {
        // Polls every 10 ms and fails with "timed out" once 5000 ms pass without the condition
        // holding.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            LockSupport.parkNanos(10_000_000);
        }
    }

    private static String read(String file) {
        try {
            // A missing or unreadable file yields an empty string, so contains checks fail instead
            // of throwing.
            return Files.readString(config.resolve(file));
        } catch (IOException e) {
            return "";
        }
    }
}
