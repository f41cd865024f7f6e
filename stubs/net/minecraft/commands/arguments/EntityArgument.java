// Stand-in for Minecraft 1.21.1: EntityArgument (single player by name)
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType INVALID_NAME =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));

    private EntityArgument() {}

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    /** A player name of 1 to 16 characters; '@' selectors are not part of this stand-in. */
    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        // A UUID is rejected here, unlike the game, which also accepts one in place of a name.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw INVALID_NAME.createWithContext(reader);
        }
        return new EntitySelector(name);
    }
}
