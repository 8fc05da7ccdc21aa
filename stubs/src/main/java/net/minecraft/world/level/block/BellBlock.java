// Stands in for Minecraft's bell: ringing it plays its sound.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class BellBlock extends Block {
    public BellBlock() {
        super(true, false);
    }

    public boolean attemptToRing(Entity entity, Level level, BlockPos pos, Direction direction) {
        // Always rings and returns true, whatever side is hit.
        level.playSound(null, pos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2.0F, 1.0F);
        return true;
    }
}
