/*
 * Registers the /doorbellnitwit command with spawn, purge and reload subcommands, each routed to a
 * private handler. Every handler first checks the gamemaster permission level through hasAccess
 * and answers through deny when that fails. Otherwise it delegates to DoorbellNitwitManager or the
 * shared config instance and reports the outcome to the caller, and Brigadier takes each handler's
 * int return as the command result.
 */
package com.example.doorbellnitwit;

import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class DoorbellNitwitCommands {
    private DoorbellNitwitCommands() {
    }

    /**
     * Call once during mod setup; the literal tree is added to the dispatcher whenever the
     * registration callback fires.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("doorbellnitwit")
                        .then(Commands.literal("spawn").executes(DoorbellNitwitCommands::spawn))
                        .then(Commands.literal("purge").executes(DoorbellNitwitCommands::purge))
                        .then(Commands.literal("reload").executes(DoorbellNitwitCommands::reload))
        ));
    }

    private static boolean hasAccess(CommandSourceStack source) {
        return Commands.LEVEL_GAMEMASTERS.check(source.permissions());
    }

    /**
     * Sends the fixed failure text and returns 0, so a denied run reports a zero result.
     */
    private static int deny(CommandSourceStack source) {
        source.sendFailure(Component.literal("You need cheats enabled or operator access to use this command."));
        return 0;
    }

    private static int spawn(CommandContext<CommandSourceStack> context) {
        if (!hasAccess(context.getSource())) {
            return deny(context.getSource());
        }

        // Only a player source has a level and block position to anchor on, so console or
        // command-block sources get the translated player-only failure.
        if (!(context.getSource().getEntity() instanceof ServerPlayer player)) {
            context.getSource().sendFailure(Component.translatable("doorbellnitwit.command.player_only"));
            return 0;
        }

        // When the anchor lookup comes back empty, a fallback anchor near the player is built
        // lazily, only in that case.
        DoorbellNitwitManager.HouseAnchor anchor = DoorbellNitwitManager.findHouseAnchor(player.level(), player.blockPosition(), 24)
                .orElseGet(() -> DoorbellNitwitManager.fallbackAnchorNearPlayer(player));

        DoorbellNitwitManager.spawnManual(player.level(), player, anchor);
        context.getSource().sendSuccess(() -> Component.translatable("doorbellnitwit.command.spawned"), true);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        if (!hasAccess(context.getSource())) {
            return deny(context.getSource());
        }

        DoorbellNitwitConfig.INSTANCE.load();
        context.getSource().sendSuccess(() -> Component.translatable("doorbellnitwit.command.reloaded"), true);
        return 1;
    }

    private static int purge(CommandContext<CommandSourceStack> context) {
        if (!hasAccess(context.getSource())) {
            return deny(context.getSource());
        }

        // purge needs a live server, so without one the handler fails with 0 instead of calling
        // the manager.
        if (context.getSource().getServer() == null) {
            context.getSource().sendFailure(Component.literal("Server unavailable for purge."));
            return 0;
        }

        int removed = DoorbellNitwitManager.purge(context.getSource().getServer());
        context.getSource().sendSuccess(
                () -> Component.translatable("doorbellnitwit.command.purged", removed),
                true
        );
        // The removal count is the command result, so a purge that removes nothing yields 0.
        return removed;
    }
}
