/*
 * Two tests of soul shard drops. The first kills a creature spawned as a tier 2 gate would spawn
 * it and reads its class and rank from its persistent data. It then checks that the shard count is
 * the class ordinal plus one and that each shard's Rank tag names the aspect rank at the same
 * ordinal; a plain zombie drops none. The second test turns the mobsDropSoulShards rule off and
 * back on by command, and compares kills made under each setting.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.aspects.AbstractAspectRank;
import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.NightmareTierRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/**
 * The normal drops of a Nightmare creature: soul shards by its class, of its rank, while the game rule
 * mobsDropSoulShards allows; ordinary mobs drop none.
 */
class NightmareCreatureDropsTest {

    @Test
    void nightmareCreatureDropsOneSoulShardPerClassStepOfItsRankAndOrdinaryMobsNone() {
        Launcher launcher = Launcher.start("ShardHunter");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();

        BlockPos pos = player.m_20183_().m_7918_(20, 0, 0);
        Mob creature = spawnCreature(level, pos);
        CompoundTag data = creature.getPersistentData();
        // valueOf throws if the stored text is not the name of a constant, so both keys have to be
        // present.
        var creatureClass = AbstractNightmareCreature.CreatureClass.valueOf(data.m_128461_("dots_nightmare_creature_class"));
        var rank = AbstractNightmareCreature.CreatureRank.valueOf(data.m_128461_("dots_nightmare_creature_rank"));

        creature.m_6469_(level.m_269111_().m_269075_(player), 10000.0F);
        List<ItemStack> shards = soulShardsAround(level, creature);
        // A class with ordinal 2, for example, must drop exactly 3 shards.
        assertEquals(creatureClass.ordinal() + 1, shards.size());
        for (ItemStack shard : shards) {
            // Ranks pair by position: a creature rank with ordinal n expects the nth AspectRank
            // constant's name in the shard's Rank tag.
            assertEquals(AbstractAspectRank.AspectRank.values()[rank.ordinal()].name(), shard.m_41783_().m_128461_("Rank"));
        }

        Mob zombie = EntityType.f_20501_.m_20615_(level);
        // The zombie stands 10 blocks from the creature, so the 1-block search around it cannot
        // pick up the creature's shards.
        zombie.m_7678_(pos.m_123341_() + 10, pos.m_123342_(), pos.m_123343_(), 0.0F, 0.0F);
        level.m_7967_(zombie);
        zombie.m_6469_(level.m_269111_().m_269075_(player), 10000.0F);
        assertTrue(zombie.m_21224_());
        assertTrue(soulShardsAround(level, zombie).isEmpty());
    }

    @Test
    void gameruleMobsDropSoulShardsStopsAndBringsBackTheDrops() {
        Launcher launcher = Launcher.start("ShardRuler");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        launcher.takeChat();

        assertEquals(List.of("Gamerule mobsDropSoulShards is now set to: false"),
                launcher.runCommand("/gamerule mobsDropSoulShards false"));
        Mob creature = spawnCreature(level, player.m_20183_().m_7918_(20, 0, 0));
        creature.m_6469_(level.m_269111_().m_269075_(player), 10000.0F);
        // The creature has to be dead, or an empty shard list would prove nothing about the rule.
        assertTrue(creature.m_21224_());
        assertTrue(soulShardsAround(level, creature).isEmpty());

        assertEquals(List.of("Gamerule mobsDropSoulShards is now set to: true"),
                launcher.runCommand("/gamerule mobsDropSoulShards true"));
        // This creature spawns on the opposite side of the player from the first, so a stray drop
        // from the first kill stays out of its search.
        creature = spawnCreature(level, player.m_20183_().m_7918_(-20, 0, 0));
        creature.m_6469_(level.m_269111_().m_269075_(player), 10000.0F);
        assertFalse(soulShardsAround(level, creature).isEmpty());
    }

    // A creature as a Nightmare Gate's wave sends it: tagged with its rank and class. A spawn gives
    // up after a few unfitting rolls, so it is asked for again until one stands there.
    private static Mob spawnCreature(ServerLevel level, BlockPos pos) {
        List<Mob> spawned = List.of();
        // Up to 10 tries. If every try fails, spawned is still empty and get(0) throws. Any mob
        // within 2 blocks ends the loop, not only a new one.
        for (int attempt = 0; attempt < 10 && spawned.isEmpty(); attempt++) {
            NightmareInstanceHandler.spawnWildCreature(level, pos, NightmareTierRegistry.get(2));
            spawned = level.m_6443_(Mob.class, new AABB(pos).m_82400_(2.0), mob -> true);
        }
        return spawned.get(0);
    }

    private static List<ItemStack> soulShardsAround(ServerLevel level, Mob mob) {
        // Only stacks within 1 block of the mob's box count, so shards have to land where it died.
        return level.m_6443_(ItemEntity.class, mob.m_20191_().m_82400_(1.0), item -> true).stream()
                .map(ItemEntity::m_32055_)
                .filter(stack -> stack.m_150930_(DawnItemRegistry.SOUL_SHARD.get()))
                .toList();
    }
}
