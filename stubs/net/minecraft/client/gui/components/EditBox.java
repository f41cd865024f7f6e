// Stand-in for Minecraft 1.21.1: a one-line text field
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Inserts at the cursor what typing would: no formatting or control characters, up to the max length. */
    public void insertText(String text) {
        String s = text.replaceAll("[\u00a7\\x00-\\x1f\\x7f]", "");
        s = s.substring(0, Math.min(s.length(), Math.max(0, maxLength - value.length())));
        value = value.substring(0, cursorPos) + s + value.substring(cursorPos);
        cursorPos += s.length();
        onValueChange(value);
    }

    /** The text, cut to the max length, with the cursor at its end. */
    public void setValue(String text) {
        value = text.substring(0, Math.min(text.length(), maxLength));
        cursorPos = value.length();
        onValueChange(text);
    }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int tx = getX() + 4;
        int ty = getY() + (height - 8) / 2;
        if (value.isEmpty()) {
            if (hint != null) guiGraphics.drawString(font, hint.getString(), tx, ty, 0xFF707070, false);
            return;
        }
        // The cursor sits at the end, so the field shows the tail that fits.
        int start = 0;
        while (font.width(value.substring(start)) > width - 8) start++;
        guiGraphics.drawString(font, value.substring(start), tx, ty, 0xFFE0E0E0, true);
    }
}
