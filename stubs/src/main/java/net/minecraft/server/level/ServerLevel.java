// Stands in for Minecraft's server level: flat stone below y 64 and air above, unless a block was
// set, with its entities, clock and difficulty. What happens in it is logged.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private static final int GROUND_Y = 64;

    // How often each sound was played here.
    public final Map<SoundEvents, Integer> soundCounts = new EnumMap<>(SoundEvents.class);
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Random random = new Random();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;
    private long clockTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    // Advances the clocks by one, then lets each entity take its step.
    public void tick() {
        gameTime++;
        clockTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            entity.tick();
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return (pos.getY() < GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and no neighbour updates follow. True is returned even when the
        // state is unchanged, where Minecraft returns false.
        blocks.put(pos, state);
        MinecraftServer.LOGGER.info("Block at {} set to {}", pos, state);
        return true;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        // The drop argument is ignored: no items fall and no break effect plays, unlike Minecraft.
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        blocks.put(pos, Blocks.AIR.defaultBlockState());
        MinecraftServer.LOGGER.info("{} destroyed {} at {}", breaker, state.getBlock(), pos);
        return true;
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int stage) {
        MinecraftServer.LOGGER.debug("Crack stage {} on {} by entity {}", stage, pos, breakerId);
    }

    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvents sound, SoundSource source, float volume, float pitch) {
        soundCounts.merge(sound, 1, Integer::sum);
        MinecraftServer.LOGGER.debug("Sound {} at {}", sound, pos);
    }

    public Random getRandom() {
        return random;
    }

    public Difficulty getCurrentDifficultyAt(BlockPos pos) {
        // Gives the bare difficulty; Minecraft returns a DifficultyInstance that also weighs time
        // and moon phase.
        return difficulty;
    }

    // The registries this level knows.
    public Object registryAccess() {
        return BuiltInRegistries.BLOCK;
    }

    public boolean addFreshEntity(Entity entity) {
        // A second entity with the same UUID replaces the first here; Minecraft refuses it and
        // returns false.
        entities.put(entity.getUUID(), entity);
        MinecraftServer.LOGGER.info("{} added", entity);
        return true;
    }

    // Called by Entity.discard.
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getUUID()) != null) {
            MinecraftServer.LOGGER.info("{} removed", entity);
        }
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public Collection<Entity> getAllEntities() {
        return entities.values();
    }

    public Entity getNearestPlayer(Entity entity, double distance) {
        ServerPlayer nearest = null;
        // A negative distance still squares to a limit here; in Minecraft it means no limit.
        double best = distance * distance;
        for (ServerPlayer player : players()) {
            double candidate = player.distanceToSqr(entity);
            if (player.isAlive() && candidate <= best) {
                best = candidate;
                nearest = player;
            }
        }
        return nearest;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    // Here the source of a mob's attack is the attacking entity itself.
    public static final class DamageSources {
        public Entity mobAttack(Entity attacker) {
            return attacker;
        }
    }
}
