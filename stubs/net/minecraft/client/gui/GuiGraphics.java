// Stand-in for Minecraft 1.21.1: the GUI draw context, recording what a screen draws
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> recorded = new ArrayList<>();

    /** HOST: a context that draws nothing and records text and items. */
    public GuiGraphics() {}

    /** HOST: in draw order, text without formatting codes and items as "[Name xCount]". */
    public List<String> hostRecorded() {
        return recorded;
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        String plain = Font.strip(text);
        if (!plain.isBlank()) recorded.add(plain);
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) recorded.add("[" + Font.strip(stack.getHoverName().getString()) + " x" + stack.getCount() + "]");
    }

    // The count is already recorded by renderItem.
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        String file = "assets/" + atlasLocation.getNamespace() + "/" + atlasLocation.getPath();
        if (GuiGraphics.class.getClassLoader().getResource(file) == null) {
            throw new IllegalStateException("Missing texture " + atlasLocation + " (" + file + ")");
        }
    }

    // Pixels no job reads.
    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void enableScissor(int minX, int minY, int maxX, int maxY) {}

    public void disableScissor() {}
}
