// Stand-in for Brigadier: LongArgumentType
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;

public class LongArgumentType implements ArgumentType<Long> {
    private static final Dynamic2CommandExceptionType TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Long must not be less than " + min + ", found " + found));
    private static final Dynamic2CommandExceptionType TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Long must not be more than " + max + ", found " + found));

    private final long minimum;
    private final long maximum;

    private LongArgumentType(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }

    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long result = reader.readLong();
        if (result < minimum) {
            reader.setCursor(start);
            throw TOO_LOW.createWithContext(reader, result, minimum);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw TOO_HIGH.createWithContext(reader, result, maximum);
        }
        return result;
    }
}
