// Stands in for Minecraft's command source: who typed a command, with what permission, and what
// they are sent back.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public final List<String> messages = new ArrayList<>();
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissions;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissions) {
        this.server = server;
        this.entity = entity;
        this.permissions = permissions;
    }

    public int permissions() {
        return permissions;
    }

    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored; in Minecraft, true also relays the message to other
        // operators.
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        messages.add(message.getString());
        MinecraftServer.LOGGER.info("[to {}] {}", entity == null ? "console" : entity, message.getString());
    }
}
