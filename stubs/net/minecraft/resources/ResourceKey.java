package net.minecraft.resources;

// Stand-in for Minecraft's resource key: an id written namespace:path.
public record ResourceKey<T>(String id) {
    public String m_135782_() {
        return id;
    }
}
