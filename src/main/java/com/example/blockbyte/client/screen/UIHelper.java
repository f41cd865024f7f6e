package com.example.blockbyte.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Flat drawing helpers shared by the BlockByte screens. Colours are ARGB.
 */
public final class UIHelper {
    private UIHelper() {}

    /**
     * Draws the whole texture stretched to w×h: with the texture size given as w×h, the region
     * (0, 0, w, h) covers it exactly.
     */
    public static void drawTexture(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h) {
        g.blit(texture, x, y, 0.0F, 0.0F, w, h, w, h);
    }

    /**
     * A filled box with a 1 px border.
     */
    public static void drawCard(GuiGraphics g, int x, int y, int w, int h, int bg, int border) {
        g.fill(x, y, x + w, y + h, border);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, bg);
    }

    /**
     * A card with a 2 px accent strip along its left edge.
     */
    public static void drawCardWithAccent(GuiGraphics g, int x, int y, int w, int h, int bg, int border, int accent) {
        drawCard(g, x, y, w, h, bg, border);
        g.fill(x, y, x + 2, y + h, accent);
    }

    /**
     * Lightens the box while the mouse is over it and tells the caller whether it is.
     */
    public static boolean drawHoverHighlight(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {
        boolean over = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        if (over) g.fill(x, y, x + w, y + h, 0x18FFFFFF);
        return over;
    }

    /**
     * A track in bg filled from the left in fg. The fraction is clamped to 0..1, so 1.5 draws a
     * full bar and a negative value an empty one.
     */
    public static void drawProgressBar(GuiGraphics g, int x, int y, int w, int h, double fraction, int bg, int fg) {
        double f = Math.max(0.0, Math.min(1.0, fraction));
        g.fill(x, y, x + w, y + h, bg);
        int filled = (int) (w * f);
        if (filled > 0) g.fill(x, y, x + filled, y + h, fg);
    }
}
