package com.example.blockbyte.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Flat button in the BlockByte colour scheme. A selected button (the open tab or category) stays
 * lit; an inactive one is dimmed unless it is selected.
 */
public class CyberButton extends Button {
    private Style style;
    private boolean selected;

    public CyberButton(int x, int y, int w, int h, Component message, OnPress onPress, Style style) {
        super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
        this.style = style;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean lit = selected || (active && isHovered());
        boolean enabled = active || selected;
        UIHelper.drawCard(g, getX(), getY(), width, height, lit ? style.litFill : 0xFF101620, enabled ? style.accent : 0xFF2A3444);

        Font font = Minecraft.getInstance().font;
        String label = getMessage().getString();
        int color = !enabled ? 0xFF64748B : lit ? 0xFFFFFFFF : style.accent;
        // 8 px is the glyph height, so (height - 8) / 2 centres the label vertically.
        g.drawString(font, label, getX() + (width - font.width(label)) / 2, getY() + (height - 8) / 2, color, false);
    }

    public enum Style {
        CYAN(0xFF00E5FF, 0xFF0E3A46),
        GOLD(0xFFFFD700, 0xFF453A0E),
        GREEN(0xFF10B981, 0xFF0E3A2A),
        RED(0xFFEF4444, 0xFF461414),
        STEEL(0xFF94A3B8, 0xFF2A3444);

        final int accent;
        final int litFill;

        Style(int accent, int litFill) {
            this.accent = accent;
            this.litFill = litFill;
        }
    }
}
