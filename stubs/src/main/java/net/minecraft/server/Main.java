// Stands in for the server's start: loads the mods, builds a flat world with one small house and
// an operator player, then ticks 20 times a second and runs each line of input as that player's
// command, until the input ends.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class Main {
    /**
     * These positions and start exist only in this stub; Minecraft's Main has neither.
     */
    public static final BlockPos BELL = new BlockPos(0, 64, 0);
    public static final BlockPos BED = new BlockPos(0, 64, 3);
    public static final BlockPos DOOR = new BlockPos(3, 64, 0);
    public static final BlockPos TORCH = new BlockPos(1, 64, -2);
    public static final BlockPos GLASS = new BlockPos(3, 64, 2);

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start();
        ServerPlayer player = server.getLevel(Level.OVERWORLD).players().get(0);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException exception) {
                MinecraftServer.LOGGER.warn("Input failed", exception);
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (reader.isAlive() || !lines.isEmpty()) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!line.isBlank()) {
                    server.runCommand(player, line.trim());
                }
            }
            server.tick();
            // A fixed 50 ms sleep follows each tick, so the time spent ticking adds up; Minecraft
            // schedules its ticks to hold 20 a second.
            Thread.sleep(50);
        }
    }

    public static MinecraftServer start() throws Exception {
        FabricLoader.getInstance().loadMods();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        level.setBlock(BELL, Blocks.BELL.defaultBlockState(), 3);
        level.setBlock(BED, Blocks.RED_BED.defaultBlockState(), 3);
        level.setBlock(DOOR, Blocks.OAK_DOOR.defaultBlockState(), 3);
        level.setBlock(DOOR.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        level.setBlock(TORCH, Blocks.TORCH.defaultBlockState(), 3);
        level.setBlock(GLASS, Blocks.GLASS.defaultBlockState(), 3);
        level.setClockTime(12000L);
        level.setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = new ServerPlayer(level, "Player", true);
        player.snapTo(0.5D, 64.0D, 1.5D, 0.0F, 0.0F);
        server.join(player);
        return server;
    }
}
