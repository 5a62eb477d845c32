package net.minecraft.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.resources.ResourceKey;

// Stand-in for a Minecraft registry: the keys it holds.
public class Registry<T> {
    private final Set<ResourceKey<T>> keys = new CopyOnWriteArraySet<>();

    public Set<ResourceKey<T>> m_214010_() {
        return keys;
    }
}
