/*
 * Counts ticks on a seed block until a configured duration is reached, then marks the seed ripe
 * and asks NightmareGateHelper to open a gate of the target tier at this position. configure sets
 * the tier and duration, and the tick advances growth. m_183515_ and m_142466_ persist the tier,
 * duration, growth and ripe flag, so progress survives reloads. After ripening, the tick does
 * nothing further.
 */
package net.melverio.shadow_slave.blocks.entity;

import net.melverio.shadow_slave.helpers.NightmareGateHelper;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Nightmare Seed — the growth phase block.
 * <p>
 * Grows for {@code growthDurationTicks} ticks, then ripens and opens a
 * Nightmare Gate of its target tier.
 */
public class NightmareSeedBlockEntity extends BlockEntity {

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    /** Nightmare tier the seed is currently growing toward. */
    private int targetTier = 2;

    /** Total ticks required to ripen. */
    private int growthDurationTicks = 72000;

    /**
     * growth counts ticks taken on the non-f_46443_ side. ripe latches true once the threshold is
     * reached and is never reset here.
     */
    private int  growth = 0;
    private boolean ripe = false;

    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------

    public NightmareSeedBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.NIGHTMARE_SEED.get(), pos, state);
    }

    // ------------------------------------------------------------------
    // External setters
    // ------------------------------------------------------------------

    public void configure(int targetTier, int growthDurationTicks) {
        this.targetTier = targetTier;
        // The duration is clamped to at least 1, so a value of 0 or below gives 1 and the seed
        // ripens on its first tick.
        this.growthDurationTicks = Math.max(1, growthDurationTicks);
        m_6596_();
    }

    public int getTargetTier() { return targetTier; }
    public boolean isRipe()    { return ripe; }

    // ------------------------------------------------------------------
    // Tick — ripens then opens a Nightmare Gate
    // ------------------------------------------------------------------

    public static void tick(Level level, BlockPos pos, BlockState state, NightmareSeedBlockEntity be) {
        // Returning once ripe stops growth, so openGate is reached only on the tick that ripens
        // the seed.
        if (level.f_46443_ || be.ripe) return;
        be.growth++;
        be.m_6596_();
        // With the default of 72000, ripening happens on the 72000th tick. Using >= also catches
        // growth already at or past the duration, for example after configure lowers it below the
        // current growth.
        if (be.growth >= be.growthDurationTicks) {
            // Ripe: open a Nightmare Gate.
            be.ripe = true;
            be.m_6596_();
            // ripe is set even if the level is not a ServerLevel, in which case no gate is opened.
            if (level instanceof ServerLevel serverLevel) {
                NightmareGateHelper.openGate(serverLevel, pos, be.targetTier);
            }
        }
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("targetTier", targetTier);
        tag.m_128405_("growthDurationTicks", growthDurationTicks);
        tag.m_128405_("growth", growth);
        tag.m_128379_("ripe", ripe);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        targetTier = tag.m_128451_("targetTier");
        // When the key is absent, the current duration (72000 by default) is kept instead of being
        // overwritten.
        if (tag.m_128441_("growthDurationTicks")) {
            growthDurationTicks = tag.m_128451_("growthDurationTicks");
        }
        growth = tag.m_128451_("growth");
        ripe = tag.m_128471_("ripe");
    }
}
