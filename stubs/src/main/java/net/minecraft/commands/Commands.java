// Stands in for Minecraft's command helpers: literal nodes and the operator permission check.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class Commands {
    public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(2);

    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public record PermissionCheck(int level) {
        public boolean check(int permissions) {
            return permissions >= level;
        }
    }
}
