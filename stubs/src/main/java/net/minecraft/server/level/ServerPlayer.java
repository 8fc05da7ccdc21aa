// Stands in for Minecraft's player on the server: operator or not, what each hand holds, its
// attacks and its natural healing.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Entity {
    private final boolean operator;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    public ServerPlayer(ServerLevel level, String name, boolean operator) {
        super(level, name);
        this.operator = operator;
    }

    public boolean isOperator() {
        return operator;
    }

    // Players here are always in survival mode.
    public boolean isSpectator() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    // The attack event fires first; the hit lands when every listener passes.
    public void attack(Entity target) {
        for (AttackEntityCallback callback : AttackEntityCallback.EVENT.listeners()) {
            if (callback.interact(this, level(), InteractionHand.MAIN_HAND, target, null) != InteractionResult.PASS) {
                return;
            }
        }
        MinecraftServer.LOGGER.info("{} attacks {}", this, target);
        target.hurtServer(level(), this, 1.0F);
    }

    // A fed player heals one point every 80 ticks.
    @Override
    public void tick() {
        if (isAlive() && health < 20.0F && level().getGameTime() % 80 == 0) {
            health += 1.0F;
        }
    }
}
