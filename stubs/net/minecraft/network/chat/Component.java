package net.minecraft.network.chat;

// Stand-in for Minecraft's chat text: a literal string.
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
