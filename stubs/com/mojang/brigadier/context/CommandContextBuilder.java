// Stand-in for Brigadier: CommandContextBuilder
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private CommandContextBuilder<S> child;
    private int nodes;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }
    /** Whether any node has been parsed into this context (the real one keeps a string range). */
    public boolean hasNodes() { return nodes > 0; }

    /**
     * Keeps the bare value; Brigadier's withArgument takes a ParsedArgument that holds the value
     * and its range.
     */
    public CommandContextBuilder<S> withArgument(String name, Object value) { arguments.put(name, value); return this; }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }
    public CommandContextBuilder<S> withNode() { nodes++; return this; }
    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) { this.child = child; return this; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.command = command;
        copy.child = child;
        copy.nodes = nodes;
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command,
                child == null ? null : child.build(input));
    }
}
