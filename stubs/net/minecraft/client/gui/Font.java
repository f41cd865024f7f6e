// Stand-in for Minecraft 1.21.1: the GUI font (default glyph widths, formatting codes zero-width)
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) {
        return scan(text, Integer.MAX_VALUE, false);
    }

    /** Longest prefix no wider than maxWidth; formatting codes are kept. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, scan(text, maxWidth, true));
    }

    /** Word wrap as the game does: break at the last space that fits, else inside the word. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String rest : text.getString().split("\n", -1)) {
            while (width(rest) > maxWidth) {
                int cut = Math.max(1, scan(rest, maxWidth, true));
                int space = rest.lastIndexOf(' ', cut);
                int end = space > 0 ? space : cut;
                lines.add(FormattedCharSequence.forward(rest.substring(0, end), Style.EMPTY));
                rest = rest.substring(space > 0 ? end + 1 : end);
            }
            lines.add(FormattedCharSequence.forward(rest, Style.EMPTY));
        }
        return lines;
    }

    // Width of text (index false) or the end index of the prefix that fits in max (index true).
    private int scan(String text, int max, boolean index) {
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                if (++i < text.length()) {
                    char k = Character.toLowerCase(text.charAt(i));
                    if (k == 'l') bold = true;
                    else if (k == 'r' || "0123456789abcdef".indexOf(k) >= 0) bold = false;
                }
                continue;
            }
            int a = advance(c) + (bold ? 1 : 0);
            if (index && w + a > max) return i;
            w += a;
        }
        return index ? text.length() : w;
    }

    private static int advance(char c) {
        return switch (c) {
            case '!', '\'', ',', '.', ':', ';', '|', 'i' -> 2;
            case 'l', '`' -> 3;
            case ' ', 'I', 't', '(', ')', '[', ']', '{', '}', '"', '*' -> 4;
            case 'f', 'k', '<', '>' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }

    static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((pos, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    static String strip(String text) {
        return text.replaceAll("\u00a7.?", "");
    }
}
