package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

// Stand-in for a Minecraft player: its UUID, its level, and the chat messages it was shown (printed and kept).
public class Player {
    private final UUID uuid;
    private final Level level;
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public Player(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message.toString());
        System.out.println("[chat] " + message);
    }
}
