// Stands in for Minecraft's level as the attack event sees it; ServerLevel holds the world.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("overworld");

    // Every level here runs on the server.
    public boolean isClientSide() {
        return false;
    }

    public abstract void playSound(Entity except, BlockPos pos, SoundEvents sound, SoundSource source, float volume, float pitch);
}
