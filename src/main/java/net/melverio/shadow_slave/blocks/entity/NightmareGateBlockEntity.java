package net.melverio.shadow_slave.blocks.entity;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.handlers.NightmareInstanceHandler;
import net.melverio.shadow_slave.nightmare.NightmareTierDefinition;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.NightmareTierRegistry;
import net.melverio.shadow_slave.registry.NightmareWaveRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Nightmare Gate — the Overworld-side gate block.
 * <p>
 * Linked to a Nightmare Seed in the Dream Realm. While the seed remains in
 * place, the gate spawns a wave of creatures around itself every
 * {@link #WAVE_INTERVAL_TICKS} ticks. Once the seed is gone the gate removes itself.
 */
public class NightmareGateBlockEntity extends BlockEntity {

    // Ticks between waves.
    private static final int WAVE_INTERVAL_TICKS = 900;
    /**
     * Offsets are drawn with a bound of SPAWN_SPREAD * 2 + 1 = 13 and then shifted by -6, which
     * centres the area on the gate. Y is left unchanged.
     */
    private static final int SPAWN_SPREAD = 6;

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    /** Position of the Nightmare Seed in the Dream Realm; used to check whether the seed still exists. */
    @Nullable private BlockPos sourceSeedPos;

    /** Tier of the spawned creatures. */
    private int tier = 2;

    /**
     * Counts only the ticks while the seed still exists. It is saved, so the wave timer carries
     * across reloads.
     */
    private int ticksExisted = 0;

    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------

    public NightmareGateBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.NIGHTMARE_GATE.get(), pos, state);
    }

    // ------------------------------------------------------------------
    // External setters
    // ------------------------------------------------------------------

    public void configure(BlockPos sourceSeedPos, int tier) {
        this.sourceSeedPos = sourceSeedPos.m_7949_();
        this.tier = tier;
        m_6596_();
    }

    // ------------------------------------------------------------------
    // Tick
    // ------------------------------------------------------------------

    public static void tick(Level level, BlockPos pos, BlockState state, NightmareGateBlockEntity be) {
        if (level.f_46443_ || !(level instanceof ServerLevel overworld)) return;
        // An unconfigured gate does nothing at all and never removes itself.
        if (be.sourceSeedPos == null) return;

        // The seed counts as gone if the Dream Realm is unavailable or no Nightmare Seed stands at its position.
        ServerLevel dreamRealm = overworld.m_7654_().m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
        // A missing Dream Realm level also counts as the seed being gone, so the gate removes
        // itself.
        boolean seedResolved = dreamRealm == null
                || !dreamRealm.m_8055_(be.sourceSeedPos).m_60713_(DawnBlockRegistry.NIGHTMARE_SEED.get());
        if (seedResolved) {
            // Seed gone: remove the gate.
            overworld.m_7471_(pos, false);
            return;
        }

        // Seed still present: spawn a wave every WAVE_INTERVAL_TICKS.
        be.ticksExisted++;
        be.m_6596_();
        // The counter goes up before the check, so waves fall on ticks 900, 1800 and so on. A tier
        // with no definition skips its wave but keeps counting.
        if (be.ticksExisted % WAVE_INTERVAL_TICKS != 0) return;

        NightmareTierDefinition tierDef = NightmareTierRegistry.get(be.tier);
        if (tierDef == null) return;

        spawnWave(overworld, pos, tierDef);
    }

    // ------------------------------------------------------------------
    // Spawning
    // ------------------------------------------------------------------

    private static void spawnWave(ServerLevel overworld, BlockPos pos, NightmareTierDefinition tierDef) {
        int minCreatures = NightmareWaveRegistry.getMinCreatures(tierDef.getTier());
        int maxCreatures = NightmareWaveRegistry.getMaxCreatures(tierDef.getTier());
        // Clamped so that a max below min gives exactly min creatures. Example: min 3 and max 5
        // give span 2 and a count of 3 to 5.
        int span         = Math.max(0, maxCreatures - minCreatures);
        int count        = minCreatures + (span > 0 ? overworld.m_213780_().m_188503_(span + 1) : 0);

        for (int i = 0; i < count; i++) {
            BlockPos spawnPos = pos.m_7918_(
                    overworld.m_213780_().m_188503_(SPAWN_SPREAD * 2 + 1) - SPAWN_SPREAD,
                    0,
                    overworld.m_213780_().m_188503_(SPAWN_SPREAD * 2 + 1) - SPAWN_SPREAD);
            NightmareInstanceHandler.spawnWildCreature(overworld, spawnPos, tierDef);
        }
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (sourceSeedPos != null)
            tag.m_128356_("sourceSeedPos", sourceSeedPos.m_121878_());
        tag.m_128405_("tier", tier);
        tag.m_128405_("ticksExisted", ticksExisted);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        sourceSeedPos = tag.m_128441_("sourceSeedPos")
                ? BlockPos.m_122022_(tag.m_128454_("sourceSeedPos"))
                : null;
        tier = tag.m_128451_("tier");
        ticksExisted = tag.m_128451_("ticksExisted");
    }
}
