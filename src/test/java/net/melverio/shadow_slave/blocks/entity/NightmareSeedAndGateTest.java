package net.melverio.shadow_slave.blocks.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** A Nightmare Seed in the Dream Realm ripens into a Nightmare Gate in the Overworld, which sends waves while the seed stands. */
class NightmareSeedAndGateTest {

    @Test
    void ripeSeedOpensAGateThatSendsWavesUntilTheSeedIsGone() {
        Launcher launcher = Launcher.start("GateWatcher");
        ServerLevel dreamRealm = launcher.getServer().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        ServerLevel overworld = launcher.getServer().m_129783_();
        BlockPos seedPos = new BlockPos(40, 70, 40);
        dreamRealm.m_7731_(seedPos, DawnBlockRegistry.NIGHTMARE_SEED.get().m_49966_(), 3);
        NightmareSeedBlockEntity seed = (NightmareSeedBlockEntity) dreamRealm.m_7702_(seedPos);
        seed.configure(2, 20);
        BlockPos gatePos = new BlockPos(40, overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 40, 40), 40);
        launcher.takeChat();

        for (int tick = 1; tick < 20; tick++) {
            launcher.tick();
        }
        assertFalse(seed.isRipe());
        launcher.tick();
        assertTrue(seed.isRipe());
        assertTrue(overworld.m_8055_(gatePos).m_60713_(DawnBlockRegistry.NIGHTMARE_GATE.get()));
        assertEquals(List.of("A Nightmare Gate has torn open in the waking world..."), launcher.takeChat());

        // A wave of the seed's tier arrives around the gate every 900 ticks.
        AABB around = new AABB(gatePos).m_82400_(8.0);
        for (int tick = 0; tick < 900; tick++) {
            launcher.tick();
        }
        List<Mob> wave = overworld.m_6443_(Mob.class, around, mob -> true);
        assertFalse(wave.isEmpty());
        assertTrue(wave.stream().allMatch(mob -> mob.getPersistentData().m_128441_("dots_nightmare_creature_rank")));

        // A ripe seed opens no second gate, and the gate closes once its seed is gone.
        dreamRealm.m_7471_(seedPos, false);
        launcher.tick();
        assertFalse(overworld.m_8055_(gatePos).m_60713_(DawnBlockRegistry.NIGHTMARE_GATE.get()));
        assertEquals(List.of(), launcher.takeChat());
    }
}
