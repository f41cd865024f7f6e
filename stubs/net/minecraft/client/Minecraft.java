// Stand-in for Minecraft 1.21.1: the client game instance
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // GUI-scaled size of a 1920x1080 window at GUI scale 4; the largest mod screen is 380x253.
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;

    public final Font font = new Font();
    public Screen screen;
    // The game's type is LocalPlayer; the host puts its own player here.
    public Player player;

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
