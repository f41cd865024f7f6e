// Stand-in for Brigadier: CommandContext
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final CommandContext<S> child;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command, CommandContext<S> child) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.child = child;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    public CommandContext<S> getChild() { return child; }

    /**
     * Unlike Brigadier, primitive classes such as long.class are not mapped to wrappers, so asking
     * for one always throws.
     */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
