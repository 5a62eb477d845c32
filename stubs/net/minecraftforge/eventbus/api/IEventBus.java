package net.minecraftforge.eventbus.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// Stand-in for Forge's event bus: each posted event goes to every listener (the mod listens for one type).
public class IEventBus {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Object>) listener);
    }

    public void post(Object event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
