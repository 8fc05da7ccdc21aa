// Stands in for Minecraft's server: an overworld, the players online, the command dispatcher and
// the tick.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    public static final Logger LOGGER = LoggerFactory.getLogger("server");

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer() {
        // Only the overworld exists here; Minecraft also creates the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));
        // The mod reads neither the registries nor the environment.
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, null, null);
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void join(ServerPlayer player) {
        playerList.players.put(player.getUUID(), player);
        player.level().addFreshEntity(player);
    }

    public void leave(ServerPlayer player) {
        playerList.players.remove(player.getUUID());
        player.discard();
    }

    public void tick() {
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    // Runs a typed command as the player, or as the console when the player is null, and returns
    // what the source was sent.
    public List<String> runCommand(ServerPlayer player, String input) {
        // Operators get level 2 here; in Minecraft they get the configured op level, which is 4 by
        // default.
        int permissions = player == null ? 4 : player.isOperator() ? 2 : 0;
        CommandSourceStack source = new CommandSourceStack(this, player, permissions);
        try {
            dispatcher.execute(input.startsWith("/") ? input.substring(1) : input, source);
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
        return source.messages;
    }

    public static final class PlayerList {
        private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

        public ServerPlayer getPlayer(UUID id) {
            return players.get(id);
        }
    }
}
