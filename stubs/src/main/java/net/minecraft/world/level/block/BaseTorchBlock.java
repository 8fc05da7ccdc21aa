package net.minecraft.world.level.block;

// Stands in for Minecraft's torch block.
public class BaseTorchBlock extends Block {
    public BaseTorchBlock() {
        super(false, false);
    }
}
