// Stand-in for Minecraft 1.21.1: FormattedCharSink, the receiver of styled code points
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int positionInCurrentSequence, Style style, int codePoint);
}
