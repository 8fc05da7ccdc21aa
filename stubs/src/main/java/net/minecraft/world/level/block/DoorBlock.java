// Stands in for Minecraft's door: two blocks, each with its half and whether it is open.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Boolean> OPEN = new Property<>("open");
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");

    public DoorBlock() {
        super(true, false);
        registerDefaultState(defaultBlockState().setValue(OPEN, false).setValue(HALF, DoubleBlockHalf.LOWER));
    }
}
