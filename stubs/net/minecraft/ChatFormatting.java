// Stand-in for Minecraft 1.21.1: ChatFormatting, the § colour and format codes
package net.minecraft;

import java.util.regex.Pattern;

public enum ChatFormatting {
    /**
     * The game has twenty-two values, the sixteen colours and six formats; this stub has only
     * these nine.
     */
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), LIGHT_PURPLE('d'), YELLOW('e'), BOLD('l'), ITALIC('o');

    private static final Pattern STRIP_FORMATTING_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    public char getChar() { return code; }

    public static String stripFormatting(String text) {
        return text == null ? null : STRIP_FORMATTING_PATTERN.matcher(text).replaceAll("");
    }

    @Override public String toString() { return "\u00a7" + getChar(); }
}
