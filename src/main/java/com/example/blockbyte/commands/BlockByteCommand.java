/*
 * Registers the server chat commands for BlockByte under the root literal "blockbyte" and then an
 * alias "bby", as one Brigadier tree built in a single chained call. Player branches show a
 * portfolio, turn BlockCash into a voucher item and manage mining teams. An admin branch grants
 * cash, starts market events and reloads configuration. Each handler reads balances, prices and
 * team data through static calls on the bank, market and team managers, then replies in chat.
 * Handlers return 1 when the action succeeds and 0 when a check rejects it; Brigadier uses these
 * as the result count. The alias can only be built after the main tree is registered, since it
 * looks that tree up by name.
 */
package com.example.blockbyte.commands;

import com.example.blockbyte.config.BlockByteConfig;
import com.example.blockbyte.economy.BlockByteBank;
import com.example.blockbyte.economy.MarketSimulation;
import com.example.blockbyte.items.CashVoucherItem;
import com.example.blockbyte.network.MiningTeamManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.math.BigDecimal;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class BlockByteCommand {

    /**
     * Registers all BlockByte system commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Every handler starts from a Commands.literal or Commands.argument node and returns an
        // int. A handler that calls getPlayerOrException throws a command syntax error when a
        // non-player source such as the console runs it.
        dispatcher.register(
            Commands.literal("blockbyte")
                // Player Commands
                .executes(ctx -> {
                    // The bare "/blockbyte" with no subcommand shows the portfolio. It reads the
                    // BBY balance, the cash balance and the market price once, before any message
                    // is sent.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    BigDecimal bby = BlockByteBank.getBby(player.getUUID());
                    long cash = BlockByteBank.getCash(player.getUUID());
                    double price = MarketSimulation.getCurrentPrice();

                    player.sendSystemMessage(Component.literal("=== BlockByte Portfolio ===")
                            .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
                    player.sendSystemMessage(Component.literal("BlockByte (BBY): ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(bby.toPlainString() + " BBY")
                                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
                    player.sendSystemMessage(Component.literal("BlockCash: ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(String.format(Locale.US, "%.2f", cash / 100.0) + " BCE")
                                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)));
                    player.sendSystemMessage(Component.literal("Market Price: ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(String.format(Locale.US, "%,.2f", price) + " BCE / BBY")
                                    .withStyle(ChatFormatting.YELLOW)));
                    player.sendSystemMessage(Component.literal("Market Event: ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(MarketSimulation.getCurrentEvent().name())
                                    .withStyle(ChatFormatting.LIGHT_PURPLE)));

                    // The team line is printed only when the player belongs to a team; the role is
                    // looked up separately by player UUID.
                    MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(player.getUUID());
                    if (team != null) {
                        MiningTeamManager.TeamRole role = MiningTeamManager.getRole(player.getUUID());
                        player.sendSystemMessage(Component.literal("Mining Team: ")
                                .withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(team.name + " (" + role.name() + ", " + team.members.size() + " members)")
                                        .withStyle(ChatFormatting.AQUA)));
                    }
                    player.sendSystemMessage(Component.literal("Press [P] or use an Exchange Terminal to trade!")
                            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                    return 1;
                })

                // Withdraw Voucher command: /blockbyte withdraw <amount>
                .then(Commands.literal("withdraw")
                        .then(Commands.argument("amount", LongArgumentType.longArg(1, Long.MAX_VALUE / 100L))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                    // A request for 25 BCE becomes 2500 hundredths, the unit that
                                    // the bank and the voucher both take.
                                    long cents = amount * 100L;

                                    // The voucher is created only after deductCash reports
                                    // success, so a failed deduction produces no item.
                                    if (BlockByteBank.deductCash(player.getUUID(), cents)) {
                                        ItemStack voucher = CashVoucherItem.createWithAmount(cents);
                                        // When the inventory cannot take the voucher, it is
                                        // dropped in the world at the player instead of being
                                        // lost.
                                        if (!player.getInventory().add(voucher)) {
                                            player.drop(voucher, false);
                                        }
                                        // The false flag on displayClientMessage sends the text to
                                        // chat rather than the action bar.
                                        player.displayClientMessage(Component.literal("§aWithdrew " + amount + " BCE into a physical Cash Voucher!"), false);
                                        return 1;
                                    } else {
                                        // The balance is read again after the failed deduction, so
                                        // the message shows what the player actually holds.
                                        player.displayClientMessage(Component.literal("§cInsufficient BlockCash! Balance: " + String.format(Locale.US, "%.2f", BlockByteBank.getCash(player.getUUID()) / 100.0) + " BCE"), false);
                                        return 0;
                                    }
                                }))
                )

                // Team management commands
                .then(Commands.literal("team")
                        // Create team: /blockbyte team create <name>
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            String name = StringArgumentType.getString(ctx, "name");
                                            // The creator's UUID is passed as the first argument;
                                            // the add, role and kick branches later test
                                            // team.owner against the sender's UUID.
                                            MiningTeamManager.createTeam(player.getUUID(), name);
                                            player.sendSystemMessage(Component.literal("§a✔ Created mining team: §e" + name + "§a! Other players can now be invited."));
                                            return 1;
                                        })))
                        // Add member: /blockbyte team add <player>
                        .then(Commands.literal("add")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer owner = ctx.getSource().getPlayerOrException();
                                            ServerPlayer invitee = EntityArgument.getPlayer(ctx, "player");

                                            // The team is found through the sender, not named in
                                            // the command, so an owner can only act on their own
                                            // team.
                                            MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(owner.getUUID());
                                            if (team == null) {
                                                owner.sendSystemMessage(Component.literal("§cYou are not in a team! Use '/blockbyte team create <name>' first."));
                                                return 0;
                                            }
                                            // Membership alone is not enough; only the player
                                            // whose UUID equals team.owner may add members.
                                            if (!team.owner.equals(owner.getUUID())) {
                                                owner.sendSystemMessage(Component.literal("§cOnly the team owner can add members."));
                                                return 0;
                                            }

                                            // A false result from addMember is reported as the
                                            // invitee already being in the team, and neither
                                            // player gets a success message.
                                            if (!MiningTeamManager.addMember(team.id, invitee.getUUID())) {
                                                owner.sendSystemMessage(Component.literal("§c" + invitee.getName().getString() + " is already in team " + team.name + "."));
                                                return 0;
                                            }
                                            owner.sendSystemMessage(Component.literal("§a✔ Added " + invitee.getName().getString() + " to team §e" + team.name + "§a as Operator!"));
                                            invitee.sendSystemMessage(Component.literal("§a✔ You have been added to mining team §e" + team.name + "§a by " + owner.getName().getString() + "!"));
                                            return 1;
                                        })))
                        // Set Role: /blockbyte team role <player> <role>
                        .then(Commands.literal("role")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("role", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    ServerPlayer owner = ctx.getSource().getPlayerOrException();
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    // word() takes one unquoted token. Upper-casing with
                                                    // Locale.ROOT lets "viewer" match the enum constant
                                                    // whatever the server's default locale.
                                                    String roleStr = StringArgumentType.getString(ctx, "role").toUpperCase(Locale.ROOT);

                                                    MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(owner.getUUID());
                                                    // A missing team and a non-owner sender get the same
                                                    // message and result, so the check stays one branch.
                                                    if (team == null || !team.owner.equals(owner.getUUID())) {
                                                        owner.sendSystemMessage(Component.literal("§cOnly the team owner can assign roles."));
                                                        return 0;
                                                    }

                                                    try {
                                                        // Enum valueOf throws IllegalArgumentException for
                                                        // any name that is not a constant. The catch below
                                                        // turns that into the list of valid roles.
                                                        MiningTeamManager.TeamRole role = MiningTeamManager.TeamRole.valueOf(roleStr);
                                                        // OWNER is rejected before setMemberRole runs, so a
                                                        // role change can never name a second owner.
                                                        if (role == MiningTeamManager.TeamRole.OWNER) {
                                                            owner.sendSystemMessage(Component.literal("§cCannot assign duplicate Owner role."));
                                                            return 0;
                                                        }
                                                        // A false result from setMemberRole is reported as
                                                        // the target not being a member of the owner's team.
                                                        if (!MiningTeamManager.setMemberRole(team.id, target.getUUID(), role)) {
                                                            owner.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " is not a member of team " + team.name + "."));
                                                            return 0;
                                                        }
                                                        owner.sendSystemMessage(Component.literal("§a✔ Set " + target.getName().getString() + "'s role to §e" + role.name()));
                                                        target.sendSystemMessage(Component.literal("§eYour mining team role in " + team.name + " was set to §a" + role.name()));
                                                        return 1;
                                                    } catch (IllegalArgumentException e) {
                                                        owner.sendSystemMessage(Component.literal("§cInvalid role! Valid roles: OPERATOR, TECHNICIAN, VIEWER"));
                                                        return 0;
                                                    }
                                                }))))
                        // Kick member: /blockbyte team kick <player>
                        .then(Commands.literal("kick")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer owner = ctx.getSource().getPlayerOrException();
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");

                                            // The same owner test as in the role branch guards
                                            // removal.
                                            MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(owner.getUUID());
                                            if (team == null || !team.owner.equals(owner.getUUID())) {
                                                owner.sendSystemMessage(Component.literal("§cOnly the team owner can remove members."));
                                                return 0;
                                            }

                                            // Self-removal is refused before removeMember is
                                            // called and the owner is pointed to the leave branch
                                            // instead.
                                            if (target.getUUID().equals(owner.getUUID())) {
                                                owner.sendSystemMessage(Component.literal("§cYou cannot kick yourself! Use '/blockbyte team leave' instead."));
                                                return 0;
                                            }

                                            if (!MiningTeamManager.removeMember(team.id, target.getUUID())) {
                                                owner.sendSystemMessage(Component.literal("§c" + target.getName().getString() + " is not a member of team " + team.name + "."));
                                                return 0;
                                            }
                                            // The owner and the removed player both get a message
                                            // once removeMember succeeds.
                                            owner.sendSystemMessage(Component.literal("§eRemoved " + target.getName().getString() + " from team " + team.name + "."));
                                            target.sendSystemMessage(Component.literal("§cYou were removed from team " + team.name + "."));
                                            return 1;
                                        })))
                        // Leave team: /blockbyte team leave
                        .then(Commands.literal("leave")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // The team is fetched before leaveTeam runs, so its name is
                                    // still available for the message after the player has left.
                                    MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(player.getUUID());
                                    if (team == null) {
                                        player.sendSystemMessage(Component.literal("§cYou are not currently in a team."));
                                        return 0;
                                    }
                                    MiningTeamManager.leaveTeam(player.getUUID());
                                    player.sendSystemMessage(Component.literal("§eYou left team " + team.name + "."));
                                    return 1;
                                }))
                        // Details: /blockbyte team info
                        .then(Commands.literal("info")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    MiningTeamManager.Team team = MiningTeamManager.getTeamForPlayer(player.getUUID());
                                    // Having no team is answered with a hint, and the command
                                    // still returns 1 because nothing failed.
                                    if (team == null) {
                                        player.sendSystemMessage(Component.literal("§7You are not currently in any mining team. Create one with §b/blockbyte team create <name>§7."));
                                        return 1;
                                    }
                                    player.sendSystemMessage(Component.literal("=== Mining Team: " + team.name + " ===").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
                                    player.sendSystemMessage(Component.literal("Team ID: §f" + team.id));
                                    player.sendSystemMessage(Component.literal("Members: §e" + team.members.size() + " registered operators"));
                                    return 1;
                                }))
                )

                // Admin Commands: /blockbyte admin <give/event/reload>
                .then(Commands.literal("admin")
                        .requires(source -> source.hasPermission(2))
                        // Give BlockCash: /blockbyte admin give <player> <amount>
                        .then(Commands.literal("give")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("amount", LongArgumentType.longArg(1, Long.MAX_VALUE / 100L))
                                                .executes(ctx -> {
                                                    // Only the target is looked up, not the sender, so
                                                    // the console can also run this command.
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                                    // The amount is given in whole BCE and credited in
                                                    // hundredths: 50 becomes 5000.
                                                    BlockByteBank.addCash(target.getUUID(), amount * 100L);
                                                    // With the broadcast flag true, sendSuccess also
                                                    // tells other operators and the server log. The
                                                    // message is built lazily through the supplier.
                                                    ctx.getSource().sendSuccess(() -> Component.literal("§aGave " + amount + " BCE to " + target.getName().getString()), true);
                                                    return 1;
                                                }))))
                        // Market event: /blockbyte admin event <event> (starts the named event)
                        .then(Commands.literal("event")
                                .then(Commands.argument("event", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Upper-casing with Locale.ROOT lets "bull_run" match
                                            // the constant BULL_RUN.
                                            String evStr = StringArgumentType.getString(ctx, "event").toUpperCase(Locale.ROOT);
                                            try {
                                                // An unknown name throws here and lands in the
                                                // catch, which lists the accepted event names.
                                                MarketSimulation.MarketEventType ev = MarketSimulation.MarketEventType.valueOf(evStr);
                                                // startEvent receives the server from the command
                                                // source along with the parsed event type.
                                                MarketSimulation.startEvent(ctx.getSource().getServer(), ev);
                                                ctx.getSource().sendSuccess(() -> Component.literal("§aTriggered market event: " + ev.name()), true);
                                                return 1;
                                            } catch (Exception e) {
                                                ctx.getSource().sendFailure(Component.literal("§cInvalid event! Options: NORMAL, BULL_RUN, MARKET_CRASH, TECH_SHORTAGE, ENERGY_CRISIS"));
                                                return 0;
                                            }
                                        })))
                        // Reload Config: /blockbyte admin reload
                        .then(Commands.literal("reload")
                                .executes(ctx -> {
                                    // The success message is sent only once load has returned.
                                    BlockByteConfig.load();
                                    ctx.getSource().sendSuccess(() -> Component.literal("§aBlockByte configuration reloaded!"), true);
                                    return 1;
                                }))
                )
        );

        // Alias /bby: alone it runs the portfolio as /blockbyte does, with a subcommand it redirects.
        dispatcher.register(Commands.literal("bby").executes(dispatcher.getRoot().getChild("blockbyte").getCommand()).redirect(dispatcher.getRoot().getChild("blockbyte")));
    }
}
