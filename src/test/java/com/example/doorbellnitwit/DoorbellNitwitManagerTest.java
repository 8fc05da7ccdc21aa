/*
 * Drives the nitwit with real server ticks and checks the outcomes. It covers night spawning by
 * clock, difficulty and nearness to the house, and the full encounter at a shut door. It also
 * covers walking in through an open door, fleeing from a shovel used or held, and what happens
 * when its player dies or leaves. Most tests spawn by command, since ServerTestBase sets
 * normalSpawnChance to 0, then tick until a condition or a tick cap.
 */
package com.example.doorbellnitwit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.block.DoorBlock;
import org.junit.jupiter.api.Test;

class DoorbellNitwitManagerTest extends ServerTestBase {
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private int bellRings() {
        // Counts every bell sound the stub level recorded, or 0 when none was played.
        return level.soundCounts.getOrDefault(SoundEvents.BELL_BLOCK, 0);
    }

    private Villager spawnAndWaitForFirstHit() {
        server.runCommand(player, "/doorbellnitwit spawn");
        // Ticks until the player drops below full health of 20, for at most 1000 ticks; the assert
        // fails the test if no hit came within the cap.
        for (int i = 0; i < 1000 && player.getHealth() == 20.0F; i++) {
            server.tick();
        }
        assertTrue(player.getHealth() < 20.0F);
        return villagers().get(0);
    }

    // The clock advances before the mod's tick, so setting t makes the mod see t + 1.
    @Test
    void aNitwitVisitsOnceANightInTheEarlyNightWindow() {
        config.normalSpawnChance = 1.0F;
        // The mod sees 12999 here and 13801 below, and neither brings a visit; the 12999 set
        // further down is seen as 13000 and does.
        level.setClockTime(12998L);
        tick(1);
        level.setClockTime(13800L);
        tick(1);
        assertEquals(0, villagers().size());

        level.setClockTime(12999L);
        tick(1);
        assertEquals(1, villagers().size());
        server.runCommand(player, "/doorbellnitwit purge");
        // These ticks carry the seen clock from 13001 to 13020 with the chance still 1, yet no
        // second nitwit arrives that night.
        tick(20);
        assertEquals(0, villagers().size());
    }

    @Test
    void noVisitOnPeacefulOrAwayFromAHouse() {
        config.normalSpawnChance = 1.0F;
        level.setDifficulty(Difficulty.PEACEFUL);
        level.setClockTime(12999L);
        tick(1);
        assertEquals(0, villagers().size());

        level.setDifficulty(Difficulty.NORMAL);
        // About 139 blocks from the bed at 0, 64, 3, so the player is far from the house.
        player.snapTo(100.5D, 64.0D, 100.5D, 0.0F, 0.0F);
        tick(1);
        assertEquals(0, villagers().size());
    }

    @Test
    void atAShutDoorItRingsBreaksInVandalizesHitsAndFlees() {
        server.runCommand(player, "/doorbellnitwit spawn");
        Villager nitwit = villagers().get(0);
        float lowestHealth = 20.0F;
        // Capped at 2000 ticks; the lowest health is kept so that a hit still counts even if
        // health changes later.
        for (int i = 0; i < 2000 && !nitwit.isRemoved(); i++) {
            server.tick();
            lowestHealth = Math.min(lowestHealth, player.getHealth());
        }

        // Ringing runs its full 160 ticks, one ring every second tick, before the door breaks.
        assertEquals(80, bellRings());
        assertTrue(level.isEmptyBlock(Main.DOOR) && level.isEmptyBlock(Main.DOOR.above()));
        assertTrue(level.isEmptyBlock(Main.TORCH) || level.isEmptyBlock(Main.GLASS));
        assertTrue(lowestHealth < 20.0F);
        // It left by fleeing, not because its player died.
        assertTrue(nitwit.isRemoved() && player.isAlive());
    }

    @Test
    void atAnOpenDoorItWalksInWithoutRingingOrBreaking() {
        // Only the lower half gets OPEN=true, because the stub level makes no neighbour update and
        // the upper half stays as it was.
        level.setBlock(Main.DOOR, level.getBlockState(Main.DOOR).setValue(DoorBlock.OPEN, true), 3);
        spawnAndWaitForFirstHit();

        assertEquals(0, bellRings());
        assertTrue(level.getBlockState(Main.DOOR).getBlock() instanceof DoorBlock);
        assertTrue(level.getBlockState(Main.DOOR.above()).getBlock() instanceof DoorBlock);
    }

    @Test
    void aShovelHitMakesItFleeAndLeave() {
        Villager nitwit = spawnAndWaitForFirstHit();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ShovelItem()));
        // The shovel is held only for this hit and is taken away right after, so the flight comes
        // from the hit, not from still holding the shovel.
        player.attack(nitwit);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        float health = player.getHealth();

        // The nitwit stays for 100 ticks after the hit and is gone on the 101st.
        tick(100);
        assertFalse(nitwit.isRemoved());
        tick(1);
        assertTrue(nitwit.isRemoved());
        assertTrue(player.getHealth() >= health);
    }

    @Test
    void anEmptyHandedHitLetsTheEncounterGoOn() {
        Villager nitwit = spawnAndWaitForFirstHit();
        player.attack(nitwit);
        float health = player.getHealth();

        // 101 ticks is past the point where a shovel hit removes it, and in that time it has hit
        // the player again.
        tick(101);
        assertFalse(nitwit.isRemoved());
        assertTrue(player.getHealth() < health);
    }

    @Test
    void aShovelHeldNearbyInTheOffHandMakesItFlee() {
        Villager nitwit = spawnAndWaitForFirstHit();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new ShovelItem()));
        float health = player.getHealth();

        tick(200);
        assertTrue(nitwit.isRemoved());
        assertTrue(player.getHealth() >= health);
    }

    @Test
    void itIsDiscardedWhenItsPlayerDies() {
        server.runCommand(player, "/doorbellnitwit spawn");
        Villager nitwit = villagers().get(0);
        tick(5);
        // 20 damage equals the player's full health of 20.
        player.hurtServer(level, null, 20.0F);
        tick(1);
        assertTrue(nitwit.isRemoved());
    }

    @Test
    void itGoesAfterTheNearestPlayerWhenItsPlayerLeaves() {
        ServerPlayer friend = new ServerPlayer(level, "Friend", false);
        friend.snapTo(1.5D, 64.0D, -0.5D, 0.0F, 0.0F);
        server.join(friend);
        server.runCommand(player, "/doorbellnitwit spawn");
        Villager nitwit = villagers().get(0);
        // The spawning player leaves, so only the friend, who joined near the house at 1.5, 64,
        // -0.5, is left to be hit.
        server.leave(player);

        for (int i = 0; i < 1000 && friend.getHealth() == 20.0F; i++) {
            server.tick();
        }
        assertTrue(friend.getHealth() < 20.0F);
        assertFalse(nitwit.isRemoved());
    }
}
