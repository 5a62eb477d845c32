package net.minecraftforge.event;

// Stand-in for Forge's tick events: the client tick and the phase the mod checks for.
public class TickEvent {
    public enum Phase {
        END
    }

    public static class ClientTickEvent {
        public final Phase phase;

        public ClientTickEvent(Phase phase) {
            this.phase = phase;
        }
    }
}
