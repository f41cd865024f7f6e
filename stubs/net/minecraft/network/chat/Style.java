// Stand-in for Minecraft 1.21.1: Style (no job reads colours or fonts, so only the empty style exists)
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {}
}
