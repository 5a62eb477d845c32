package net.minecraftforge.event;

// Stand-in for Forge's tick events: the client tick, posted at the start and end of each tick.
public class TickEvent {
    public enum Phase {
        START, END
    }

    public static class ClientTickEvent {
        public final Phase phase;

        public ClientTickEvent(Phase phase) {
            this.phase = phase;
        }
    }
}
