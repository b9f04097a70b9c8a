/*
 * Two tests on what a creature's death gives a player's soul core. The first guarantees a memory
 * and an echo on zombies: one killed by a damage source with no player adds nothing, and one
 * killed by the player adds one memory, one echo template of its type and the client's copy. A
 * gate-spawned creature with a guaranteed weapon-type memory then adds a second memory and no
 * echo. The second test checks that a player kill drops shards, then switches three boolean rules
 * off by reflection and checks that the same kind of kill gives no shards, memory or echo.
 */
package net.melverio.shadow_slave.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.melverio.shadow_slave.api.NightmareAPI;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.registry.DawnGameRulesRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.NightmareTierRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** What a Nightmare creature gives when it dies, and the game rules on it. */
class NightmareCreatureDeathTest {
    @Test
    void taggedCreatureKilledByPlayerGivesItsMemoryAndEcho() {
        Launcher launcher = Launcher.start("Slayer");
        ServerPlayer player = launcher.getPlayer();
        ServerLevel level = player.m_284548_();
        // orElse(null) leaves soul null if the capability is absent, and the first call on it
        // would then throw.
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);

        // A creature that dies by anything but a player gives nobody anything.
        Mob unclaimed = spawnZombie(level, new BlockPos(3, 64, 0));
        NightmareAPI.guaranteeMemory(unclaimed, "blood_blossom");
        NightmareAPI.guaranteeEcho(unclaimed);
        // This damage source takes no player argument, unlike the sources built with the player
        // for the later kills.
        unclaimed.m_6469_(level.m_269111_().m_269549_(), 1000.0F);
        assertTrue(soul.getMemories().isEmpty());
        assertTrue(soul.getOwnedEchoTemplates().isEmpty());

        // By id, with an echo.
        Mob marked = spawnZombie(level, new BlockPos(0, 64, 3));
        NightmareAPI.guaranteeMemory(marked, "midnight_shard");
        NightmareAPI.guaranteeEcho(marked);
        marked.m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
        assertEquals(1, soul.getMemories().size());
        assertEquals(DawnItemRegistry.MIDNIGHT_SHARD.get(), soul.getMemories().get(0).m_41720_());
        assertEquals(1, soul.getOwnedEchoTemplates().size());
        // The template's entity type is that of the killed zombie.
        assertEquals(EntityType.f_20501_, soul.getOwnedEchoTemplates().get(0).entityType());
        // The player's client is told.
        assertEquals(1, Minecraft.m_91087_().f_91074_.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                .orElse(null).getMemories().size());

        // By type: rolled from the rank and class a Nightmare gives its creatures.
        Mob wild = spawnWild(level, new BlockPos(-3, 64, 0));
        NightmareAPI.guaranteeMemory(wild, MemoryHelper.MemoryType.WEAPON);
        wild.m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
        assertEquals(2, soul.getMemories().size());
        // The echo count stays at 1, which matches the absence of any guaranteeEcho call on this
        // creature.
        assertEquals(1, soul.getOwnedEchoTemplates().size());
    }

    @Test
    void dropRulesTurnedOffWithholdShardsMemoriesAndEchoes() throws ReflectiveOperationException {
        ServerPlayer player = Launcher.start("RuleKeeper").getPlayer();
        ServerLevel level = player.m_284548_();
        SoulCoreComponent soul = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);

        BlockPos first = new BlockPos(20, 64, 20);
        // This kill happens with every rule at its starting value, so it shows shards do drop
        // before the rules are changed.
        spawnWild(level, first).m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
        assertTrue(shardsAt(level, first) > 0);

        GameRules rules = level.m_46469_();
        turnOff(rules, DawnGameRulesRegistry.MOB_DROP_SOUL_SHARDS);
        turnOff(rules, DawnGameRulesRegistry.MOB_GIVE_MEMORIES);
        turnOff(rules, DawnGameRulesRegistry.MOB_GIVE_ECHOES);
        // The two spots are 40 blocks apart on both x and z, so the 2-block shard search at one
        // never reaches drops at the other.
        BlockPos second = new BlockPos(-20, 64, -20);
        Mob marked = spawnWild(level, second);
        NightmareAPI.guaranteeMemory(marked, "midnight_shard");
        NightmareAPI.guaranteeEcho(marked);
        marked.m_6469_(player.m_269291_().m_269075_(player), 1000.0F);
        // The count is zero even though the same kind of player kill dropped shards at the first
        // spot.
        assertEquals(0, shardsAt(level, second));
        assertTrue(soul.getMemories().isEmpty());
        assertTrue(soul.getOwnedEchoTemplates().isEmpty());
    }

    private static Mob spawnZombie(ServerLevel level, BlockPos pos) {
        Mob zombie = EntityType.f_20501_.m_20615_(level);
        // Adding 0.5 to x and z places the zombie at the centre of the block.
        zombie.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_7967_(zombie);
        return zombie;
    }

    /** A creature as a Nightmare gate spawns them, tagged with its rank and class. */
    private static Mob spawnWild(ServerLevel level, BlockPos pos) {
        NightmareInstanceHandler.spawnWildCreature(level, pos, NightmareTierRegistry.get(1));
        // Only living mobs within 1 block of the spot count, and exactly one has to be found.
        List<Mob> spawned = level.m_6443_(Mob.class, new AABB(pos).m_82400_(1.0), mob -> mob.m_6084_());
        assertEquals(1, spawned.size());
        return spawned.get(0);
    }

    private static int shardsAt(ServerLevel level, BlockPos pos) {
        // Counts soul shard item entities within 2 blocks of the position.
        return level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2.0),
                item -> item.m_32055_().m_41720_() == DawnItemRegistry.SOUL_SHARD.get()).size();
    }

    // This host has no /gamerule command; the rule's value is set as that command would leave it.
    private static void turnOff(GameRules rules, GameRules.Key<GameRules.BooleanValue> key)
            throws ReflectiveOperationException {
        // Reflection writes the rule's field named value directly; getDeclaredField throws if no
        // such field exists, and the throws clause passes that on.
        Field value = GameRules.BooleanValue.class.getDeclaredField("value");
        value.setAccessible(true);
        value.setBoolean(rules.m_46170_(key), false);
    }
}
