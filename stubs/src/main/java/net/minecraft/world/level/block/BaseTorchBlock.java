// Stands in for Minecraft's torch block.
package net.minecraft.world.level.block;

public class BaseTorchBlock extends Block {
    public BaseTorchBlock() {
        super(false, false);
    }
}
