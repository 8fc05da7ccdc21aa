/*
 * Runs a scripted villager encounter on a Minecraft server. In the overworld, during an
 * early-night window, it looks near each non-spectator player for a bell that has a bed and a door
 * close by. It rolls a difficulty-based chance once per player per day and, on success, spawns a
 * tagged nitwit villager tied to that player. Each encounter lives in a static map keyed by
 * villager UUID and advances one step per server tick through a phase machine: approach the door,
 * ring, break the door, maybe smash a torch or glass block, hurt the player, rampage, then flee
 * and despawn. A nearby or attacking shovel forces the fleeing phase, and initialize must run once
 * so the tick and attack handlers exist.
 */
package com.example.doorbellnitwit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * All state is static and shared by every caller, and the private constructor keeps the class from
 * being instantiated.
 */
public final class DoorbellNitwitManager {
	/**
	 * Marks a villager as belonging to this feature; tickEncounter re-adds it every tick so the
	 * attack handler keeps recognising the villager.
	 */
	public static final String SPECIAL_TAG = "doorbellnitwit.special";

	/**
	 * Half-width of the cube searched for a bell around a player at night; with the vertical
	 * radius below that is 49 x 49 x 13 = 31213 block reads per search.
	 */
	private static final int HOUSE_BELL_RADIUS = 24;
	private static final int HOUSE_Y_RADIUS = 6;
	/**
	 * Measured from the bell, horizontally; findNearestBlock uses a fixed vertical reach of 4 for
	 * both bed and door.
	 */
	private static final int BED_RADIUS = 14;
	private static final int DOOR_RADIUS = 12;
	/**
	 * The bell is rung on every even phase tick, so this gives about 80 rings before the door is
	 * attacked.
	 */
	private static final int RINGING_DURATION_TICKS = 160;

	/**
	 * Held only in memory, so a persistent villager reloaded after a restart has no entry here and
	 * is not driven.
	 */
	private static final Map<UUID, EncounterState> ACTIVE = new HashMap<>();
	/**
	 * Player UUID to the index of the last day an anchor was found for them, so each player gets
	 * at most one spawn roll per day.
	 */
	private static final Map<UUID, Long> NIGHT_ATTEMPTS = new HashMap<>();

	private DoorbellNitwitManager() {
	}

	/**
	 * Each call adds another pair of handlers, so calling this twice would advance every encounter
	 * twice per tick.
	 */
	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(DoorbellNitwitManager::tickServer);
		// Always returns PASS, so the hit itself still lands; a shovel hit only switches a tracked
		// villager to fleeing and resets its phase timer.
		AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
			if (!level.isClientSide() && entity instanceof Villager villager && isDoorbellNitwit(villager)) {
				if (isShovel(player.getItemInHand(hand))) {
					EncounterState state = ACTIVE.get(villager.getUUID());
					if (state != null) {
						state.phase = Phase.FLEEING;
						state.phaseTicks = 0;
						level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.4F, 0.65F);
					}
				}
			}
			return InteractionResult.PASS;
		});
	}

	/**
	 * Scans every block in the cube and keeps the bell closest to center, by squared distance,
	 * that has both a bed and a door near it. Ties keep the first bell scanned, and the result is
	 * empty when no bell qualifies. The door is reduced to its lower half so later door checks
	 * share one position.
	 */
	public static Optional<HouseAnchor> findHouseAnchor(ServerLevel level, BlockPos center, int radius) {
		HouseAnchor best = null;
		double bestDistance = Double.MAX_VALUE;

		for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
			for (int y = center.getY() - HOUSE_Y_RADIUS; y <= center.getY() + HOUSE_Y_RADIUS; y++) {
				for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					if (!level.getBlockState(pos).is(Blocks.BELL)) {
						continue;
					}

					// A bed spans two blocks, so whichever half is nearer the bell is stored.
					BlockPos bedPos = findNearestBlock(level, pos, BED_RADIUS, state -> state.is(BlockTags.BEDS));
					if (bedPos == null) {
						continue;
					}

					BlockPos doorPos = findNearestBlock(level, pos, DOOR_RADIUS, state -> state.getBlock() instanceof DoorBlock);
					if (doorPos == null) {
						continue;
					}

					doorPos = normalizeDoorPos(level, doorPos);
					double distance = pos.distSqr(center);
					if (distance < bestDistance) {
						bestDistance = distance;
						best = new HouseAnchor(pos.immutable(), doorPos.immutable(), bedPos.immutable());
					}
				}
			}
		}

		return Optional.ofNullable(best);
	}

	/**
	 * None of these positions is checked for a real bell, door or bed. ringBell then only plays a
	 * sound, and isDoorOpenOrGone counts a missing door as open, so such an encounter goes
	 * straight into the house phases.
	 */
	public static HouseAnchor fallbackAnchorNearPlayer(ServerPlayer player) {
		BlockPos base = player.blockPosition();
		return new HouseAnchor(base.offset(2, 0, 2), base, base.below());
	}

	/**
	 * Registers the encounter in ACTIVE before returning, so hasActiveNitwitFor blocks another
	 * night spawn for this player from then on.
	 */
	public static Villager spawnManual(ServerLevel level, ServerPlayer player, HouseAnchor anchor) {
		DoorbellNitwitConfig config = DoorbellNitwitConfig.INSTANCE;
		BlockPos spawnPos = findSpawnPosition(level, anchor, config.spawnMinRadius, config.spawnMaxRadius);

		Villager villager = new Villager(EntityType.VILLAGER, level);
		// Centres the villager on the spawn block and gives it a random yaw in [0, 360).
		villager.snapTo(spawnPos.getX() + 0.5D, spawnPos.getY(), spawnPos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
		villager.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
		// Setting the profession after finalizeSpawn makes nitwit the profession that remains.
		villager.setVillagerData(villager.getVillagerData().withProfession(level.registryAccess(), VillagerProfession.NITWIT));
		villager.setPersistenceRequired();
		villager.setCustomName(Component.translatable("doorbellnitwit.name"));
		villager.addTag(SPECIAL_TAG);
		level.addFreshEntity(villager);

		EncounterState state = new EncounterState(villager.getUUID(), player.getUUID(), level.dimension(), anchor);
		ACTIVE.put(villager.getUUID(), state);

		level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_AMBIENT, SoundSource.NEUTRAL, 1.1F, randomPitch(level, 0.75F, 1.35F));
		return villager;
	}

	/**
	 * Empties ACTIVE completely. Only villagers that are still loaded get discarded and counted,
	 * while entries whose level or entity is missing are dropped without counting.
	 */
	public static int purge(MinecraftServer server) {
		int removed = 0;
		Iterator<Map.Entry<UUID, EncounterState>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, EncounterState> entry = iterator.next();
			EncounterState state = entry.getValue();
			ServerLevel level = server.getLevel(state.dimension);
			if (level != null) {
				Entity entity = level.getEntity(state.nitwitId);
				if (entity instanceof Villager) {
					entity.discard();
					removed++;
				}
			}
			iterator.remove();
		}
		return removed;
	}

	/**
	 * Night spawns run first, so a villager spawned this tick also gets its first encounter step
	 * in the same tick.
	 */
	private static void tickServer(MinecraftServer server) {
		for (ServerLevel level : server.getAllLevels()) {
			tickNightSpawns(level);
		}

		Iterator<Map.Entry<UUID, EncounterState>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, EncounterState> entry = iterator.next();
			EncounterState state = entry.getValue();
			ServerLevel level = server.getLevel(state.dimension);
			// Entries are removed through the iterator because the map is being walked;
			// tickEncounter never touches ACTIVE itself.
			if (level == null) {
				iterator.remove();
				continue;
			}

			// getEntity finds only loaded entities, so a villager in an unloaded chunk loses its
			// entry here and is never re-added.
			Entity entity = level.getEntity(state.nitwitId);
			if (!(entity instanceof Villager villager) || !villager.isAlive()) {
				iterator.remove();
				continue;
			}

			ServerPlayer player = server.getPlayerList().getPlayer(state.playerId);
			// When the tracked player is offline or in another dimension, the nearest player
			// within 24 blocks is adopted and stored; with none, player is null and the indoor
			// phases then discard the villager.
			if (player == null || player.level() != level) {
				if (level.getNearestPlayer(villager, 24.0) instanceof ServerPlayer nearest) {
					player = nearest;
					state.playerId = nearest.getUUID();
				} else {
					player = null;
				}
			}

			tickEncounter(level, villager, player, state);
			// Phase handlers may discard the villager, so removal is checked after the step rather
			// than before.
			if (!villager.isAlive() || villager.isRemoved()) {
				iterator.remove();
			}
		}
	}

	private static void tickNightSpawns(ServerLevel level) {
		if (!level.dimension().equals(Level.OVERWORLD)) {
			return;
		}

		if (level.getDifficulty() == Difficulty.PEACEFUL) {
			return;
		}

		// Spawns are only attempted during the early-night window of each day.
		long dayTime = level.getOverworldClockTime() % 24000L;
		if (dayTime < 13000L || dayTime > 13800L) {
			return;
		}

		float spawnChance = getSpawnChance(level);
		if (spawnChance <= 0.0F) {
			return;
		}

		// Whole days elapsed, used as the per-day key. For example, a clock of 37500 gives index 1
		// and day time 13500, which is inside the window.
		long nightIndex = level.getOverworldClockTime() / 24000L;
		for (ServerPlayer player : level.players()) {
			if (player.isSpectator()) {
				continue;
			}

			if (hasActiveNitwitFor(player)) {
				continue;
			}

			// Objects.equals also handles a player with no recorded attempt, whose map value is
			// null.
			if (Objects.equals(NIGHT_ATTEMPTS.get(player.getUUID()), nightIndex)) {
				continue;
			}

			Optional<HouseAnchor> anchor = findHouseAnchor(level, player.blockPosition(), HOUSE_BELL_RADIUS);
			if (anchor.isEmpty()) {
				continue;
			}

			// The attempt is recorded only once an anchor exists, so a player without one is
			// rescanned on every tick of the 801-tick window.
			NIGHT_ATTEMPTS.put(player.getUUID(), nightIndex);
			// nextFloat is in [0, 1), so with a chance of 0.25 a spawn happens for rolls up to
			// 0.25.
			if (level.getRandom().nextFloat() > spawnChance) {
				continue;
			}

			spawnManual(level, player, anchor.get());
		}
	}

	/**
	 * PEACEFUL is already rejected by the caller, but a switch expression must still cover every
	 * constant.
	 */
	private static float getSpawnChance(ServerLevel level) {
		DoorbellNitwitConfig config = DoorbellNitwitConfig.INSTANCE;
		return switch (level.getDifficulty()) {
			case PEACEFUL -> 0.0F;
			case EASY -> config.easySpawnChance;
			case NORMAL -> config.normalSpawnChance;
			case HARD -> config.hardSpawnChance;
		};
	}

	/**
	 * Compares against the current playerId, which can change on retargeting, so a player can
	 * inherit someone else's encounter.
	 */
	private static boolean hasActiveNitwitFor(ServerPlayer player) {
		for (EncounterState state : ACTIVE.values()) {
			if (state.playerId.equals(player.getUUID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Phase timers count up here before the dispatch, so every handler sees phaseTicks of at least
	 * 1.
	 */
	private static void tickEncounter(ServerLevel level, Villager villager, ServerPlayer player, EncounterState state) {
		state.totalTicks++;
		state.phaseTicks++;

		if (!isDoorbellNitwit(villager)) {
			villager.addTag(SPECIAL_TAG);
		}

		if (player != null && !player.isAlive()) {
			villager.discard();
			return;
		}

		// 36 is 6 blocks squared. Because this resets phaseTicks on every tick the shovel stays in
		// range, the fleeing timeout cannot run out during that time.
		if (player != null && (isShovel(player.getMainHandItem()) || isShovel(player.getOffhandItem())) && player.distanceToSqr(villager) < 36.0D) {
			state.phase = Phase.FLEEING;
			state.phaseTicks = 0;
		}

		switch (state.phase) {
			case APPROACH -> tickApproach(level, villager, state);
			case RINGING -> tickRinging(level, villager, state);
			case BREAKING -> tickBreaking(level, villager, state);
			case VANDALIZING -> tickVandalizing(level, villager, state);
			case INSIDE -> tickInside(level, villager, player, state);
			case RAMPAGE -> tickRampage(level, villager, player, state);
			case FLEEING -> tickFleeing(level, villager, player, state);
		}
	}

	/**
	 * The stand spot is recomputed each tick as the free door neighbour closest to the villager.
	 */
	private static void tickApproach(ServerLevel level, Villager villager, EncounterState state) {
		BlockPos target = getDoorStandPos(level, state.anchor.doorPos(), villager.blockPosition());
		moveTo(villager, target, 1.10D);
		randomChatter(level, villager, 30, 0.8F, 1.25F);

		if (isDoorOpenOrGone(level, state.anchor.doorPos())) {
			enterHouse(level, state);
			return;
		}

		// Ringing starts within about 2.45 blocks of the spot (6 squared) or after 160 ticks,
		// whichever comes first.
		if (villager.distanceToSqr(Vec3.atCenterOf(target)) < 6.0D || state.phaseTicks > 160) {
			state.phase = Phase.RINGING;
			state.phaseTicks = 0;
		}
	}

	private static void tickRinging(ServerLevel level, Villager villager, EncounterState state) {
		BlockPos doorPos = state.anchor.doorPos();
		BlockPos standPos = getDoorStandPos(level, doorPos, villager.blockPosition());
		moveTo(villager, standPos, 1.0D);

		// phaseTicks is 1 on the first ringing tick, so the first ring comes on the second tick,
		// and the check at 160 still rings once before the switch to breaking.
		if (state.phaseTicks % 2 == 0) {
			ringBell(level, villager, state.anchor.bellPos());
			villager.swing(InteractionHand.MAIN_HAND);
		}

		randomChatter(level, villager, 5, 1.0F, 1.80F);

		// An opened or removed door interrupts ringing and skips breaking altogether.
		if (isDoorOpenOrGone(level, doorPos)) {
			enterHouse(level, state);
			return;
		}

		if (state.phaseTicks >= RINGING_DURATION_TICKS) {
			state.phase = Phase.BREAKING;
			state.phaseTicks = 0;
			state.doorBreakProgress = 0;
		}
	}

	/**
	 * Uses the villager's entity id as the breaker id, so the same id clears the crack overlay
	 * with stage -1.
	 */
	private static void tickBreaking(ServerLevel level, Villager villager, EncounterState state) {
		BlockPos doorPos = state.anchor.doorPos();
		BlockPos standPos = getDoorStandPos(level, doorPos, villager.blockPosition());

		if (isDoorOpenOrGone(level, doorPos)) {
			level.destroyBlockProgress(villager.getId(), doorPos, -1);
			enterHouse(level, state);
			return;
		}

		BlockState doorState = level.getBlockState(doorPos);
		if (!(doorState.getBlock() instanceof DoorBlock)) {
			level.destroyBlockProgress(villager.getId(), doorPos, -1);
			enterHouse(level, state);
			return;
		}

		moveTo(villager, standPos, 1.08D);
		randomChatter(level, villager, 10, 1.0F, 1.70F);

		// Progress grows while the villager is within about 2.12 blocks of the stand spot
		// (4.5 squared), and after 160 ticks even when out of reach.
		if (villager.distanceToSqr(Vec3.atCenterOf(standPos)) <= 4.5D || state.phaseTicks > 160) {
			state.doorBreakProgress++;

			// The crack overlay updates every 6 progress points at stage progress / 12, capped at
			// 9. For example, progress 60 shows stage 5, 108 reaches 9, and 120 breaks the door,
			// so in reach this takes at least 120 ticks.
			if (state.doorBreakProgress % 6 == 0) {
				int stage = Math.min(9, state.doorBreakProgress / 12);
				level.destroyBlockProgress(villager.getId(), doorPos, stage);
				villager.swing(InteractionHand.MAIN_HAND);
			}

			if (state.doorBreakProgress >= 120) {
				breakDoor(level, villager, doorPos);
				level.destroyBlockProgress(villager.getId(), doorPos, -1);
				enterHouse(level, state);
			}
		}
	}

	/**
	 * The vandalism roll happens once per encounter, and later calls keep the stored result.
	 */
	private static void enterHouse(ServerLevel level, EncounterState state) {
		if (!state.vandalismRolled) {
			state.vandalismRolled = true;
			state.shouldVandalize = level.getRandom().nextFloat() < DoorbellNitwitConfig.INSTANCE.vandalismChance;
		}

		if (state.shouldVandalize && !state.didVandalize) {
			state.phase = Phase.VANDALIZING;
		} else {
			state.phase = Phase.INSIDE;
		}
		state.phaseTicks = 0;
	}

	/**
	 * Torch or glass is searched within 5 blocks of the door first, then of the bed. A target is
	 * re-picked only when its block has become air.
	 */
	private static void tickVandalizing(ServerLevel level, Villager villager, EncounterState state) {
		if (state.didVandalize) {
			state.phase = Phase.INSIDE;
			state.phaseTicks = 0;
			return;
		}

		if (state.vandalismTarget == null || level.getBlockState(state.vandalismTarget).isAir()) {
			state.vandalismTarget = findVandalismTarget(level, state.anchor.doorPos(), state.anchor.bedPos());
			if (state.vandalismTarget == null) {
				state.phase = Phase.INSIDE;
				state.phaseTicks = 0;
				return;
			}
		}

		moveTo(villager, state.vandalismTarget, 1.10D);
		randomChatter(level, villager, 10, 0.9F, 1.80F);

		// When time runs out and the block at the target is no longer torch or glass, nothing is
		// broken, didVandalize stays false and the phase still moves on; INSIDE never calls
		// enterHouse again, so there is no retry.
		if (villager.distanceToSqr(Vec3.atCenterOf(state.vandalismTarget)) < 6.0D || state.phaseTicks > 70) {
			if (isVandalismTarget(level.getBlockState(state.vandalismTarget))) {
				// Passing false means the broken block drops nothing.
				level.destroyBlock(state.vandalismTarget, false, villager);
				level.playSound(null, state.vandalismTarget, SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.5F, randomPitch(level, 0.65F, 0.90F));
				state.didVandalize = true;
			}
			state.phase = Phase.INSIDE;
			state.phaseTicks = 0;
		}
	}

	/**
	 * The villager follows the player directly, since the house is considered entered; a missing
	 * or dead player ends the encounter by discarding the villager.
	 */
	private static void tickInside(ServerLevel level, Villager villager, ServerPlayer player, EncounterState state) {
		if (player == null || !player.isAlive()) {
			villager.discard();
			return;
		}

		villager.getNavigation().moveTo(player, 1.15D);
		randomChatter(level, villager, 12, 1.0F, 2.0F);

		// Hits land only on ticks that are multiples of 20 while the villager is within about 3.16
		// blocks (10 squared), each one dealing 1 damage.
		if (villager.distanceToSqr(player) < 10.0D && state.phaseTicks % 20 == 0) {
			player.hurtServer(level, level.damageSources().mobAttack(villager), 1.0F);
			level.playSound(null, player.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.6F, randomPitch(level, 0.55F, 0.80F));
			if (!player.isAlive()) {
				villager.discard();
				return;
			}
		}

		if (state.phaseTicks > 180) {
			state.phase = Phase.RAMPAGE;
			state.phaseTicks = 0;
		}
	}

	/**
	 * Like the inside phase but faster, with a 3-block reach (9 squared) and a hit every 15 ticks,
	 * until 220 ticks pass.
	 */
	private static void tickRampage(ServerLevel level, Villager villager, ServerPlayer player, EncounterState state) {
		if (player == null || !player.isAlive()) {
			villager.discard();
			return;
		}

		villager.getNavigation().moveTo(player, 1.20D);
		if (villager.distanceToSqr(player) < 9.0D && state.phaseTicks % 15 == 0) {
			player.hurtServer(level, level.damageSources().mobAttack(villager), 1.0F);
			if (!player.isAlive()) {
				villager.discard();
				return;
			}
		}

		randomChatter(level, villager, 6, 1.1F, 2.2F);

		if (state.phaseTicks > 220) {
			state.phase = Phase.FLEEING;
			state.phaseTicks = 0;
		}
	}

	private static void tickFleeing(ServerLevel level, Villager villager, ServerPlayer player, EncounterState state) {
		BlockPos fleeTarget;
		if (player != null) {
			// normalize turns a zero vector into zero, so villager and player on the same spot get
			// a fixed +x direction instead.
			Vec3 away = villager.position().subtract(player.position()).normalize();
			if (away.lengthSqr() < 0.001D) {
				away = new Vec3(1.0D, 0.0D, 0.0D);
			}
			Vec3 target = villager.position().add(away.scale(14.0D));
			// The target lies 14 blocks straight away from the player, kept at the villager's own
			// height.
			fleeTarget = BlockPos.containing(target.x, villager.getY(), target.z);
		} else {
			fleeTarget = state.anchor.bellPos().offset(12, 0, 12);
		}

		moveTo(villager, fleeTarget, 1.30D);
		randomChatter(level, villager, 16, 0.80F, 1.35F);

		// The villager is removed once fleeing lasts more than 100 ticks; the tick loop then drops
		// its entry.
		if (state.phaseTicks > 100) {
			villager.discard();
		}
	}

	/**
	 * Aims at the block centre; callers run this every tick, so the path is re-requested each
	 * time.
	 */
	private static void moveTo(Villager villager, BlockPos pos, double speed) {
		PathNavigation navigation = villager.getNavigation();
		navigation.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, speed);
	}

	/**
	 * A missing door block counts as open, which lets every caller move on into the house.
	 */
	private static boolean isDoorOpenOrGone(ServerLevel level, BlockPos doorPos) {
		BlockPos lowerPos = normalizeDoorPos(level, doorPos);
		BlockState lowerState = level.getBlockState(lowerPos);
		if (!(lowerState.getBlock() instanceof DoorBlock)) {
			return true;
		}
		return lowerState.hasProperty(DoorBlock.OPEN) && lowerState.getValue(DoorBlock.OPEN);
	}

	private static void keepDoorClosed(ServerLevel level, BlockPos doorPos) {
		BlockPos lowerPos = normalizeDoorPos(level, doorPos);
		closeDoorHalf(level, lowerPos);
		closeDoorHalf(level, lowerPos.above());
	}

	private static void closeDoorHalf(ServerLevel level, BlockPos doorPos) {
		BlockState state = level.getBlockState(doorPos);
		if (!(state.getBlock() instanceof DoorBlock)) {
			return;
		}
		if (state.hasProperty(DoorBlock.OPEN) && state.getValue(DoorBlock.OPEN)) {
			level.setBlock(doorPos, state.setValue(DoorBlock.OPEN, false), 3);
		}
	}

	/**
	 * Rings from a fixed north side; without a bell block at the position, only the bell sound is
	 * played.
	 */
	private static void ringBell(ServerLevel level, Villager villager, BlockPos bellPos) {
		BlockState bellState = level.getBlockState(bellPos);
		if (bellState.getBlock() instanceof BellBlock bellBlock) {
			bellBlock.attemptToRing(villager, level, bellPos, Direction.NORTH);
		} else {
			level.playSound(null, bellPos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}

	/**
	 * Both halves are removed without drops; the upper half is checked separately in case it is
	 * already gone.
	 */
	private static void breakDoor(ServerLevel level, Villager villager, BlockPos doorPos) {
		BlockState state = level.getBlockState(doorPos);
		if (!(state.getBlock() instanceof DoorBlock)) {
			return;
		}

		BlockPos lowerPos = normalizeDoorPos(level, doorPos);
		BlockPos upperPos = lowerPos.above();
		level.destroyBlock(lowerPos, false, villager);
		if (level.getBlockState(upperPos).getBlock() instanceof DoorBlock) {
			level.destroyBlock(upperPos, false, villager);
		}

		level.playSound(null, lowerPos, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.HOSTILE, 1.0F, 1.0F);
	}

	/**
	 * Scans a square of the given radius with a fixed ±4 vertical reach and keeps the match
	 * closest centre to centre. Ties go to the first found, and the result is null when nothing
	 * matches; for radius 14 that is 29 x 29 x 9 = 7569 block reads.
	 */
	private static BlockPos findNearestBlock(ServerLevel level, BlockPos origin, int radius, Predicate<BlockState> predicate) {
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (int x = origin.getX() - radius; x <= origin.getX() + radius; x++) {
			for (int y = origin.getY() - 4; y <= origin.getY() + 4; y++) {
				for (int z = origin.getZ() - radius; z <= origin.getZ() + radius; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = level.getBlockState(pos);
					if (predicate.test(state)) {
						double distance = origin.distToCenterSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
						if (distance < bestDistance) {
							bestDistance = distance;
							best = pos;
						}
					}
				}
			}
		}
		return best;
	}

	/**
	 * Returns the block below for an upper door half; any other state, door or not, comes back
	 * unchanged.
	 */
	private static BlockPos normalizeDoorPos(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (state.getBlock() instanceof DoorBlock && state.hasProperty(DoorBlock.HALF) && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
			return pos.below();
		}
		return pos;
	}

	/**
	 * Picks the standable horizontal neighbour of the lower door half closest to preferredOrigin.
	 * If none can be stood on, the door block itself is returned.
	 */
	private static BlockPos getDoorStandPos(ServerLevel level, BlockPos doorPos, BlockPos preferredOrigin) {
		BlockPos lowerDoor = normalizeDoorPos(level, doorPos);
		BlockPos best = lowerDoor;
		double bestDistance = Double.MAX_VALUE;

		for (Direction direction : Direction.Plane.HORIZONTAL) {
			BlockPos candidate = lowerDoor.relative(direction);
			if (!canStandAt(level, candidate)) {
				continue;
			}

			double distance = candidate.distSqr(preferredOrigin);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = candidate.immutable();
			}
		}

		return best;
	}

	/**
	 * Needs a sturdy non-liquid floor, two empty blocks for the body and no motion-blocking block
	 * above the head; findGroundSpawnAt applies the same test.
	 */
	private static boolean canStandAt(ServerLevel level, BlockPos pos) {
		BlockPos groundPos = pos.below();
		BlockState groundState = level.getBlockState(groundPos);
		if (!groundState.isFaceSturdy(level, groundPos, Direction.UP) || groundState.liquid()) {
			return false;
		}

		if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
			return false;
		}

		BlockState above = level.getBlockState(pos.above(2));
		return !above.blocksMotion();
	}

	/**
	 * Starts one block above the higher of bell and door. It tries 40 random points on a ring
	 * around the bell, then 2 blocks from the door in each horizontal direction, and finally the
	 * block above the door without any check.
	 */
	private static BlockPos findSpawnPosition(ServerLevel level, HouseAnchor anchor, int minRadius, int maxRadius) {
		int baseY = Math.max(anchor.bellPos().getY(), anchor.doorPos().getY()) + 1;
		for (int attempt = 0; attempt < 40; attempt++) {
			double angle = level.getRandom().nextDouble() * Math.PI * 2.0D;
			// The radius is an integer from min to max inclusive, for example nextInt(9) with 8
			// and 16 gives 8 to 16. When max is below min the bound becomes 1, so the radius is
			// always min.
			int radius = minRadius + level.getRandom().nextInt(Math.max(1, maxRadius - minRadius + 1));
			int x = anchor.bellPos().getX() + (int) Math.round(Math.cos(angle) * radius);
			int z = anchor.bellPos().getZ() + (int) Math.round(Math.sin(angle) * radius);
			BlockPos spawn = findGroundSpawnAt(level, x, z, baseY - 4, baseY + 3);
			if (spawn != null) {
				return spawn;
			}
		}

		for (Direction direction : Direction.Plane.HORIZONTAL) {
			BlockPos fallback = findGroundSpawnAt(level, anchor.doorPos().getX() + direction.getStepX() * 2,
					anchor.doorPos().getZ() + direction.getStepZ() * 2, baseY - 4, baseY + 3);
			if (fallback != null) {
				return fallback;
			}
		}

		return anchor.doorPos().offset(0, 1, 0);
	}

	/**
	 * Scans downward so the highest standable spot in the range is chosen; it returns null when
	 * none fits.
	 */
	private static BlockPos findGroundSpawnAt(ServerLevel level, int x, int z, int minY, int maxY) {
		for (int y = maxY; y >= minY; y--) {
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos groundPos = feet.below();
			BlockState groundState = level.getBlockState(groundPos);
			if (!groundState.isFaceSturdy(level, groundPos, Direction.UP) || groundState.liquid()) {
				continue;
			}
			if (!level.isEmptyBlock(feet) || !level.isEmptyBlock(feet.above())) {
				continue;
			}
			BlockState above = level.getBlockState(feet.above(2));
			if (above.blocksMotion()) {
				continue;
			}
			return feet;
		}
		return null;
	}

	private static BlockPos findVandalismTarget(ServerLevel level, BlockPos doorPos, BlockPos bedPos) {
		BlockPos best = findNearestBlock(level, doorPos, 5, DoorbellNitwitManager::isVandalismTarget);
		if (best != null) {
			return best;
		}
		return findNearestBlock(level, bedPos, 5, DoorbellNitwitManager::isVandalismTarget);
	}

	private static boolean isVandalismTarget(BlockState state) {
		return isTorchBlock(state) || isGlassBlock(state);
	}

	private static boolean isTorchBlock(BlockState state) {
		return state.getBlock() instanceof BaseTorchBlock || state.is(Blocks.REDSTONE_WALL_TORCH);
	}

	/**
	 * Matches any block whose registry id path contains "glass", so panes and coloured variants
	 * count too.
	 */
	private static boolean isGlassBlock(BlockState state) {
		String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
		return path.contains("glass");
	}

	/**
	 * Sounds fire only on game ticks divisible by interval, so every villager chatters on the same
	 * ticks. The volume span is kept at least 0.01.
	 */
	private static void randomChatter(ServerLevel level, Villager villager, int interval, float minVolume, float maxVolume) {
		if (interval <= 0 || level.getGameTime() % interval != 0L) {
			return;
		}

		float volume = minVolume + level.getRandom().nextFloat() * Math.max(0.01F, maxVolume - minVolume);
		float pitch = randomPitch(level, 0.55F, 1.85F);
		level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_AMBIENT, SoundSource.NEUTRAL, volume, pitch);
	}

	/**
	 * Uniform in [min, max) from the level's random source.
	 */
	private static float randomPitch(ServerLevel level, float min, float max) {
		return min + level.getRandom().nextFloat() * (max - min);
	}

	private static boolean isShovel(ItemStack stack) {
		return stack.getItem() instanceof ShovelItem;
	}

	private static boolean isDoorbellNitwit(Villager villager) {
		return villager.entityTags().contains(SPECIAL_TAG);
	}

	/**
	 * Positions from findHouseAnchor are immutable copies, with the door already reduced to its
	 * lower half.
	 */
	public record HouseAnchor(BlockPos bellPos, BlockPos doorPos, BlockPos bedPos) {
	}

	/**
	 * Encounters start at APPROACH. FLEEING can be entered from any phase through a shovel, and it
	 * ends with the villager discarded.
	 */
	private enum Phase {
		APPROACH,
		RINGING,
		BREAKING,
		VANDALIZING,
		INSIDE,
		RAMPAGE,
		FLEEING
	}

	/**
	 * Mutable per-encounter data, changed in place by the tick handlers and by the attack
	 * callback.
	 */
	private static final class EncounterState {
		private final UUID nitwitId;
		/**
		 * Not final because tickServer retargets the encounter to the nearest player when the
		 * original one is gone.
		 */
		private UUID playerId;
		private final ResourceKey<Level> dimension;
		private final HouseAnchor anchor;
		private Phase phase = Phase.APPROACH;
		/**
		 * Ticks spent in the current phase; every phase change sets it back to 0.
		 */
		private int phaseTicks = 0;
		private int totalTicks = 0;
		/**
		 * Reset on entering BREAKING; it reaches 120 when the door breaks.
		 */
		private int doorBreakProgress = 0;
		private boolean vandalismRolled = false;
		private boolean shouldVandalize = false;
		private boolean didVandalize = false;
		/**
		 * Null until tickVandalizing picks a block.
		 */
		private BlockPos vandalismTarget;

		private EncounterState(UUID nitwitId, UUID playerId, ResourceKey<Level> dimension, HouseAnchor anchor) {
			this.nitwitId = nitwitId;
			this.playerId = playerId;
			this.dimension = dimension;
			this.anchor = anchor;
		}
	}
}
