// Stand-in for Minecraft 1.21.1: ChatFormatting, the § colour and format codes
package net.minecraft;

import java.util.regex.Pattern;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    private static final Pattern STRIP_FORMATTING_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    public char getChar() { return "0123456789abcdefklmnor".charAt(ordinal()); }

    public boolean isFormat() { return ordinal() >= OBFUSCATED.ordinal() && this != RESET; }

    public static String stripFormatting(String text) {
        return text == null ? null : STRIP_FORMATTING_PATTERN.matcher(text).replaceAll("");
    }

    @Override public String toString() { return "\u00a7" + getChar(); }
}
